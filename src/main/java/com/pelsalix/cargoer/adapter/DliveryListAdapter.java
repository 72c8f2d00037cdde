/*
 * Binds Delivery beans to delivery_list_item rows showing start and end city, the ftype-stype
 * pair, the date line, the grab count and an icon chosen by the subscribe flag. Each row has two
 * tap targets: the row body opens OrderDetailsActivity with the id and count, and the qiangdanren
 * view opens QiangdansijiActivity with the id only.
 */
package com.pelsalix.cargoer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.been.Delivery;
import com.pelsalix.cargoer.home.OrderDetailsActivity;
import com.pelsalix.cargoer.home.QiangdansijiActivity;

import java.util.List;

public class DliveryListAdapter extends BaseAdapter {
	private Context context;
	private List<Delivery> list;
	public DliveryListAdapter(Context context,List<Delivery> list){
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Delivery bean = list.get(position);
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.delivery_list_item, null);
		}
		TextView tv_start_city = (TextView) convertView.findViewById(R.id.start_cityf);
		tv_start_city.setText(bean.getStart_city());
		TextView tv_end_city = (TextView) convertView.findViewById(R.id.end_cityf);
		tv_end_city.setText(bean.getEnd_city());
		TextView tv_type = (TextView) convertView.findViewById(R.id.chetype);
		// Joined with a hyphen, e.g. ftype "A" and stype "B" show "A-B".
		tv_type.setText(bean.getFtype()+"-"+bean.getStype());
		TextView tv_time = (TextView) convertView.findViewById(R.id.time);
		tv_time.setText(bean.getDateline());
		TextView tv_circle = (TextView) convertView.findViewById(R.id.tv_circle);
		// The count is followed by the literal "人抢单" suffix.
		tv_circle.setText(bean.getCounts()+"人抢单");
		TextView tv_num = (TextView) convertView.findViewById(R.id.btn_circle);
		tv_num.setText(bean.getCounts());
		// Only the exact string "0" picks the 01 icon; any other value, null included, picks 02.
		// Both branches set the icon, so a recycled row never keeps the previous row's icon.
		if("0".equals(bean.getSubscribe())){
			((ImageView)convertView.findViewById(R.id.img_take_choose)).setBackgroundResource(R.drawable.icon_i_release_information01);
		}else{
			((ImageView)convertView.findViewById(R.id.img_take_choose)).setBackgroundResource(R.drawable.icon_i_release_information02);
		}

		convertView.setTag(bean.getId());
		// Both listeners are replaced on every bind, so they act on the bean now in the row.
		convertView.findViewById(R.id.delivery_list_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailsActivity.class);
				intent.putExtra("id", bean.getId());
				// The detail screen gets the count under "person" alongside the id, while the
				// grabber screen below gets only the id.
				intent.putExtra("person", bean.getCounts());
            	context.startActivity(intent);
            }
        });
		convertView.findViewById(R.id.qiangdanren).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QiangdansijiActivity.class);
				intent.putExtra("id", bean.getId());
            	context.startActivity(intent);
            }
        });
		return convertView;
	}

}
