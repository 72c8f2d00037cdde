/*
 * Shows PositionBean rows like a plain position list, but wraps each row in a SlideView with a
 * holder area that asks for deletion. A new row gets a SlideView and a ViewHolder stored as its
 * tag, and a recycled row reuses both. Each bind attaches the SlideView to its bean, calls
 * shrink(), fills the texts and points the holder area at sendBroad for that bean's id. The
 * Context passed to the constructor must also implement SlideView.OnSlideListener.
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
import com.pelsalix.cargoer.activitys.SlideView;
import com.pelsalix.cargoer.been.PositionBean;

import java.util.List;

public class PositionAdapter2 extends BaseAdapter {
	

	private Context context;
	private List<PositionBean> 	list;
	
	public PositionAdapter2(Context context,List<PositionBean> list){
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
		// The cast holds because every view this adapter returns is a SlideView, so any recycled
		// view it is handed is one too.
		SlideView slideView = (SlideView) v;
		ViewHolder holder;
		final PositionBean bean = list.get(position);
		if(slideView == null){
			v = LayoutInflater.from(context).inflate(R.layout.position_list_item, null);
			slideView = new SlideView(context);
			slideView.setContentView(v);
			holder = new ViewHolder(slideView);

			// Throws ClassCastException on the first new row unless the Context implements
			// SlideView.OnSlideListener.
			slideView.setOnSlideListener((SlideView.OnSlideListener) context);
			slideView.setTag(holder);
		}else{
			holder = (ViewHolder) slideView.getTag();
		}
		
		// Runs on every bind, new or recycled, so each bean refers to the row now showing it, and
		// shrink() is called before the row is refilled.
		bean.setSlideView(slideView);
		bean.slideView.shrink();

		holder.name.setText("诚招"+bean.getName());
		holder.procity.setText(bean.getCity());
		// A salary containing 以上 is shown as it is; any other gets 元 appended, e.g. "3000" becomes
		// "3000元".
		holder.price.setText(bean.getSalary().contains("以上") ? bean.getSalary(): bean.getSalary()+"元");
		holder.time.setText(bean.getDateline());
		holder.province.setVisibility(View.GONE);
		holder.line.setVisibility(View.GONE);
		
		// A new listener replaces the old one on a recycled row, so the delete targets the bean
		// currently bound.
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendBroad(bean.getId());
			}
		});
		return slideView;
	}
	
	/**
	 * Each child is looked up once, when the row is created; recycled rows reach them through the
	 * SlideView's tag.
	 */
	private static class ViewHolder {
		public TextView name;
		public TextView procity;
		public TextView time;
		public TextView price;
		public TextView province;
		public TextView line;
		public ViewGroup deleteHolder;

		ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.name);
			procity = (TextView) view.findViewById(R.id.procity);
			price = (TextView) view.findViewById(R.id.price);
			time = (TextView) view.findViewById(R.id.data);
			province = (TextView)view.findViewById(R.id.province);
			line = (TextView)view.findViewById(R.id.line);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}
	
	/**
	 * Nothing is removed here. Only the id is broadcast under "com.pelsalix.delete.id", and any
	 * receiver for that action does the removal.
	 */
	private void sendBroad(String id){
		Intent intent = new Intent("com.pelsalix.delete.id");
		intent.putExtra("id", id);
		context.sendBroadcast(intent);
	}
}
