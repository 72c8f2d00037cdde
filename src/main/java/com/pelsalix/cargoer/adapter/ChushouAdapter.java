/*
 * Binds ChuShou beans to rows from chusouq_list_item and opens ChushouDetailActivity with the
 * bean's id under "id" when the row is tapped. It differs from ChuZuAdapter in the title, which is
 * built from ftype and stype, and in the price suffix, which is "万元" with no "/月".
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
import com.pelsalix.cargoer.been.ChuShou;
import com.pelsalix.cargoer.home.ChushouDetailActivity;
import com.pelsalix.cargoer.util.NetAide;

import java.util.List;

public class ChushouAdapter extends BaseAdapter {
	private Context context;
	private List<ChuShou> list;
	public ChushouAdapter(Context context,List<ChuShou> list){
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChuShou bean = list.get(position);
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.chusouq_list_item, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.name);
		// When ftype is exactly "机械", only stype is shown; otherwise both are joined by one space,
		// e.g. ftype "X" and stype "Y" give "X Y". A null ftype takes the else branch and shows
		// "null Y".
		if("机械".equals(bean.getFtype())){
			tv_name.setText(bean.getStype());
		}else{
			tv_name.setText(bean.getFtype()+" "+bean.getStype());
		}
		TextView tv_pro_city = (TextView) convertView.findViewById(R.id.procity);
		// Province and city are concatenated with no separator.
		tv_pro_city.setText(bean.getProvince()+bean.getCity());
		TextView tv_price = (TextView) convertView.findViewById(R.id.price);
		tv_price.setText(bean.getPrice()+"万元");
		TextView tv_time = (TextView) convertView.findViewById(R.id.data);
		tv_time.setText(bean.getDateline());
		final ImageView img_cover_img = (ImageView) convertView.findViewById(R.id.img_cover_img);
		NetAide.setAsyncImage(img_cover_img, bean.getCover_img());
		img_cover_img.setVisibility(View.VISIBLE);
		// The tag holds the id, but the click handler uses the captured bean, so the tag is not
		// what routes the tap.
		convertView.setTag(bean.getId());
		// Replaced on each bind, so a recycled row opens the bean it now shows.
		convertView.findViewById(R.id.chous_list_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChushouDetailActivity.class);
				intent.putExtra("id", bean.getId());
            	context.startActivity(intent);
            }
        });
		return convertView;
	}

}
