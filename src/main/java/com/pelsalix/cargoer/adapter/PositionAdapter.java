/*
 * Feeds PositionBean entries to an Android list view, one row per entry, using the
 * position_list_item layout. getView fills each row's texts from the bean and hides the province
 * and line views. It also makes a tap on the row container open PositionDetailActivity with the
 * bean's id.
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
import com.pelsalix.cargoer.been.PositionBean;
import com.pelsalix.cargoer.home.PositionDetailActivity;

import java.util.List;

public class PositionAdapter extends BaseAdapter {
	

	private Context context;
	/**
	 * Held by reference, not copied, so the owner's changes show here once the list view is told
	 * the data changed.
	 */
	private List<PositionBean> 	list;
	
	public PositionAdapter(Context context,List<PositionBean> list){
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
		// list.get throws IndexOutOfBoundsException if the list shrank before the view was told.
		final PositionBean bean = list.get(position);
		// Inflates only when no recycled row is offered; a reused row keeps its old texts until
		// each one is set again below.
		if(v == null){
			v = LayoutInflater.from(context).inflate(R.layout.position_list_item, null);
		}
		((TextView)v.findViewById(R.id.name)).setText(	"诚招"+bean.getName());
		((TextView)v.findViewById(R.id.procity)).setText(bean.getCity());
		((TextView)v.findViewById(R.id.price)).setText(bean.getSalary().contains("以上")?bean.getSalary():bean.getSalary()+"元");
		((TextView)v.findViewById(R.id.data)).setText(bean.getDateline());
		((TextView)v.findViewById(R.id.province)).setVisibility(View.GONE);
		((TextView)v.findViewById(R.id.line)).setVisibility(View.GONE);
		// The tag holds the entry id; nothing in this adapter reads it back.
		v.setTag(	bean.getId());
		
		// Replaced on each bind, so a reused row opens the entry it now shows.
		v.findViewById(R.id.chous_list_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PositionDetailActivity.class);
				intent.putExtra("id",bean.getId());
				context.startActivity(intent);
			}
		});
		return v;
	}
}
