/*
 * Lists Qiugou entries in chusouq_list_item rows wrapped in SlideViews, with a holder area per row
 * that asks for deletion. A new row gets a SlideView and a ViewHolder kept as its tag, and a
 * recycled row reuses both. Each bind attaches the SlideView to its bean, calls shrink(), fills
 * name, place, price and date, and points the holder area at sendBroad for that bean's id. The
 * Context must implement SlideView.OnSlideListener.
 */
package com.pelsalix.cargoer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.SlideView;
import com.pelsalix.cargoer.been.Qiugou;

import java.util.List;

public class QiugouAdapter2 extends BaseAdapter {
	

	private Context context;
	private List<Qiugou> 	list;
	
	public QiugouAdapter2(Context context,List<Qiugou> list){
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
		// Safe to cast because every view returned below is a SlideView, so recycled ones are too.
		SlideView slideView = (SlideView) v;
		ViewHolder holder;
		final Qiugou bean = list.get(position);
		if(slideView == null){
			v = LayoutInflater.from(context).inflate(R.layout.chusouq_list_item, null);
			slideView = new SlideView(context);
			slideView.setContentView(v);
			holder = new ViewHolder(slideView);

			// Throws ClassCastException unless the Context passed to the constructor implements
			// SlideView.OnSlideListener.
			slideView.setOnSlideListener((SlideView.OnSlideListener) context);
			slideView.setTag(holder);
		}else{
			holder = (ViewHolder) slideView.getTag();
		}
		// Runs on every bind, so the bean refers to the row now showing it whether that row is new
		// or recycled.
		bean.setSlideView(slideView);
		bean.slideView.shrink();

		holder.name.setText(bean.getName());
		holder.procity.setText(bean.getProvince()+bean.getCity());
		// The raw price gets 万元 appended, e.g. "12" shows as "12万元".
		holder.price.setText(bean.getPrice()+"万元");
		holder.time.setText(bean.getDateline());

		// Replaced on each bind so the delete request carries the id of the bean now shown.
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendBroad(bean.getId());
			}
		});
		return slideView;
	}
	
	private static class ViewHolder {
		public RelativeLayout Ritem;
		public ImageView icon;
		public TextView name;
		public TextView procity;
		public TextView time;
		public TextView price;
		public ViewGroup deleteHolder;

		/**
		 * Lookups run on the SlideView once, when the row is created; recycled rows skip them.
		 */
		ViewHolder(View view) {
			Ritem = (RelativeLayout) view.findViewById(R.id.chous_list_item);
			icon = (ImageView) view.findViewById(R.id.img_cover_img);
			name = (TextView) view.findViewById(R.id.name);
			procity = (TextView) view.findViewById(R.id.procity);
			price = (TextView) view.findViewById(R.id.price);
			time = (TextView) view.findViewById(R.id.data);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}
	
	/**
	 * Only broadcasts the id under "com.pelsalix.delete.id"; whatever receives it does the deletion.
	 */
	private void sendBroad(String id){
		Intent intent = new Intent("com.pelsalix.delete.id");
		intent.putExtra("id", id);
		context.sendBroadcast(intent);
	}
}
