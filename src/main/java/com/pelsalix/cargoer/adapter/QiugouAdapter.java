/*
 * Shows Qiugou entries in chusouq_list_item rows with name, province plus city, a price in 万元 and
 * a date. Tapping the row container opens QiugouDetailActivity with the entry's id, and its mtype
 * under "mytype".
 */
package com.pelsalix.cargoer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.been.Qiugou;
import com.pelsalix.cargoer.home.QiugouDetailActivity;

import java.util.List;

public class QiugouAdapter extends BaseAdapter {
	

	private Context context;
	/**
	 * Held by reference; the adapter reads the caller's list on every call rather than a copy.
	 */
	private List<Qiugou> 	list;
	
	public QiugouAdapter(Context context,List<Qiugou> list){
		this.context	= context ;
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
	public View getView(int position, View v, ViewGroup parent) {
		final Qiugou bean = list.get(position);
		// Inflates only when no recycled row is given; all texts are rewritten below each time.
		// The price gets 万元 appended, e.g. "12" shows as "12万元".
		if(v == null){
			v = LayoutInflater.from(context).inflate(R.layout.chusouq_list_item, null);
		}
		if ("机械".equals(bean.getFtype())) {
			((TextView)v.findViewById(R.id.name)).setText(	bean.getName());
		} else {
			((TextView)v.findViewById(R.id.name)).setText(bean.getName());
		}
		((TextView)v.findViewById(R.id.procity)).setText(bean.getProvince()+bean.getCity());
		((TextView)v.findViewById(R.id.price)).setText(bean.getPrice()+"万元");
		((TextView)v.findViewById(R.id.data)).setText(bean.getDateline());
		// The tag holds the entry id; this adapter never reads it.
		v.setTag(	bean.getId());

		// Replaced on each bind, so a reused row opens the entry it now shows.
		v.findViewById(R.id.chous_list_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, QiugouDetailActivity.class);
				intent.putExtra("id",bean.getId());
				// The detail screen gets the mtype under the key "mytype", not "mtype".
				intent.putExtra("mytype",bean.getMtype());
				context.startActivity(intent);
			}
		});
		return v;
	}
}
