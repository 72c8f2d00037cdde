/*
 * Shows Qiugou entries in chusouq_list_item rows with name, province plus city, a monthly price
 * and a date. Tapping the row container opens QiuzuDetailActivity with the entry's id.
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
import com.pelsalix.cargoer.home.QiuzuDetailActivity;

import java.util.List;

public class QiuZuAdapter extends BaseAdapter {
	

	private Context context;
	private List<Qiugou> 	list;
	
	public QiuZuAdapter(Context context,List<Qiugou> list){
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
		// The price below is shown with 万元/月 appended, e.g. "2" becomes "2万元/月".
		final Qiugou bean = list.get(position);
		// A recycled row is reused as is; all four texts are overwritten on each call, so no
		// earlier entry's values remain.
		if(v == null){
			v = LayoutInflater.from(context).inflate(R.layout.chusouq_list_item, null);
		}
		((TextView)v.findViewById(R.id.name)).setText(bean.getName());
		((TextView)v.findViewById(R.id.procity)).setText(bean.getProvince()+bean.getCity());
		((TextView)v.findViewById(R.id.price)).setText(bean.getPrice()+"万元/月");
		((TextView)v.findViewById(R.id.data)).setText(bean.getDateline());
		v.setTag(	bean.getId());

		// The listener goes on the chous_list_item container, not on the row root, and is replaced
		// on each bind so a reused row opens the entry it now shows.
		v.findViewById(R.id.chous_list_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, QiuzuDetailActivity.class);
				intent.putExtra("id",bean.getId());
				context.startActivity(intent);
			}
		});
		return v;
	}
}
