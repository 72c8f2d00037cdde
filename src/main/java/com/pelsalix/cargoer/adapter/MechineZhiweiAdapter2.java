/*
 * Shows PosNoteBean entries in SlideView wrappers around position_list_item, with a ViewHolder
 * kept as each wrapper's tag. Every bind gives the bean its current SlideView and collapses it,
 * hides the ll section and formats the salary as in the non-sliding list. Tapping the delete area
 * broadcasts the bean's id for a receiver to act on. The context must implement OnSlideListener,
 * because it is cast to that type when a row is first built.
 */
package com.pelsalix.cargoer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.SlideView;
import com.pelsalix.cargoer.activitys.SlideView.OnSlideListener;

import java.util.List;

public class MechineZhiweiAdapter2 extends BaseAdapter {

	private Context context;
	private List<PosNoteBean> list;

	public MechineZhiweiAdapter2(Context context, List<PosNoteBean> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		SlideView slideView = (SlideView) convertView;
		final PosNoteBean bean = list.get(position);
		ViewHolder holder;
		// Equivalent to testing slideView, which is only the cast of convertView.
		if (convertView == null) {
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.position_list_item, null);
			slideView = new SlideView(context);
			slideView.setContentView(itemView);

			holder = new ViewHolder(slideView);
			// Throws ClassCastException when the context lacks OnSlideListener.
			slideView.setOnSlideListener((OnSlideListener) context);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		bean.setSlideView(slideView);
		// Collapsing here keeps a recycled row from showing the previous bean's open state.
		bean.slideView.shrink();

		holder.name.setText(bean.getName());
		holder.procity.setText(bean.getCity());
		holder.time.setText(bean.getDateline());
		// E.g. "6000" shows "6000元" while "8000以上" is left as is.
		holder.province.setText(bean.getSalary().contains("以上")? bean.getSalary() :bean.getSalary() + "元");
		holder.ll.setVisibility(View.GONE);

		// Reset per bind so the broadcast id belongs to the current bean.
		holder.deleteHolder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendBroad(bean.getId());
			}
		});
		return slideView;
	}



	/**
	 * Child lookups made once per wrapper, against the SlideView after its content is set.
	 */
	private static class ViewHolder {

		public TextView name;
		public TextView procity;
		public TextView time;
		public TextView province;
		public LinearLayout ll;
		public ViewGroup deleteHolder;

		ViewHolder(View view) {

			name = (TextView) view.findViewById(R.id.name);
			procity = (TextView) view.findViewById(R.id.procity);
			province = (TextView) view.findViewById(R.id.province);
			ll = (LinearLayout) view.findViewById(R.id.ll);
			time = (TextView) view.findViewById(R.id.data);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}

	/**
	 * Sends action "com.pelsalix.delete.id" with extra "id". The list here is left unchanged.
	 */
	private void sendBroad(String id) {

		final Intent intent = new Intent("com.pelsalix.delete.id");
		intent.putExtra("id", id);
		context.sendBroadcast(intent);
	}
}
