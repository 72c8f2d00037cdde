/*
 * Binds a list of ChuShou beans to rows inflated from chusouq_list_item, showing name, province
 * plus city, a monthly price, the date line and a cover image loaded through NetAide. Tapping a
 * row's chous_list_item view opens ChuzuDetailActivity with the bean's id under the "id" extra.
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
import com.pelsalix.cargoer.home.ChuzuDetailActivity;
import com.pelsalix.cargoer.util.NetAide;

import java.util.List;

public class ChuZuAdapter extends BaseAdapter {
	private Context context;
	private List<ChuShou> list;
	public ChuZuAdapter(Context context,List<ChuShou> list){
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
		// The position doubles as the row id, so ids shift whenever the list changes order or
		// size.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChuShou bean = list.get(position);
		if(convertView==null){
			// A view is inflated only when none is offered for reuse; a recycled view keeps its
			// old content until each field below is overwritten.
			convertView = LayoutInflater.from(context).inflate(R.layout.chusouq_list_item, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.name);
		tv_name.setText(bean.getName());
		TextView tv_pro_city = (TextView) convertView.findViewById(R.id.procity);
		// Province and city are joined without a separator, e.g. "A" and "B" show "AB".
		tv_pro_city.setText(bean.getProvince()+bean.getCity());
		TextView tv_price = (TextView) convertView.findViewById(R.id.price);
		tv_price.setText(bean.getPrice()+"万元/月");
		TextView tv_time = (TextView) convertView.findViewById(R.id.data);
		tv_time.setText(bean.getDateline());
		final ImageView img_cover_img = (ImageView) convertView.findViewById(R.id.img_cover_img);
		NetAide.setAsyncImage(img_cover_img, bean.getCover_img());
		img_cover_img.setVisibility(View.VISIBLE);
		convertView.setTag(bean.getId());
		// The listener is replaced on every bind, so a recycled row opens the bean it now shows,
		// not the one it was first built for.
		convertView.findViewById(R.id.chous_list_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChuzuDetailActivity.class);
				intent.putExtra("id", bean.getId());
            	context.startActivity(intent);
            }
        });
		return convertView;
	}

}
