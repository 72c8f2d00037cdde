/*
 * Lists strings for CommonChooseActivity as plain TextViews in one of two modes, chosen by setMuti
 * and single-choice until it is called with true. In single mode a tap returns the tapped string
 * as the "value" extra with RESULT_OK and finishes the activity. In multi mode a tap toggles the
 * string's membership in the activity's mutiChooseStr and swaps the chosen or not-chosen drawable.
 * That collection is the shared selection state and is read on every bind to draw the icon.
 */
package com.pelsalix.cargoer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.home.CommonChooseActivity;
import com.pelsalix.cargoer.util.MUtils;

import java.util.List;

public class CommonChooseAdapter extends BaseAdapter {
	private CommonChooseActivity context;
	private List<String> items;
	private boolean isMuti;
	public CommonChooseAdapter(CommonChooseActivity context,List<String> items){
		this.context = context;
		this.items = items;
	}
	/**
	 * Must be set before the list is drawn; rows already built keep the mode they were built in
	 * until rebound.
	 */
	public void setMuti(boolean isMuti){
		this.isMuti = isMuti;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String item = items.get(position);
		// A new TextView is built on every call and convertView is ignored, so no recycled row
		// carries state from another item.
		final TextView tv = new TextView(context);
		tv.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv.setText(item);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		// Padding is 25dp left, 5dp top and bottom and 18dp right, converted to pixels by
		// MUtils.dp2px.
		tv.setPadding(MUtils.dp2px(context, 25), MUtils.dp2px(context, 5), MUtils.dp2px(context, 18), MUtils.dp2px(context, 5));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tv.setTextColor(Color.BLACK);
		if(isMuti){
			// Membership is tested by value, so equal strings in items share one selection state.
			if(context.mutiChooseStr.contains(item)){
				tv.setCompoundDrawablesWithIntrinsicBounds(null, null,context.getResources().getDrawable(R.drawable.btn_have_chosen), null);
			}else{
				tv.setCompoundDrawablesWithIntrinsicBounds(null, null,context.getResources().getDrawable(R.drawable.btn_not_selected1), null);
			}
		}
		tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isMuti) {
							// The icon and the collection change in the same tap, so the drawable
							// keeps matching membership, and a second tap undoes the first.
							if (context.mutiChooseStr.contains(item)) {
								tv.setCompoundDrawablesWithIntrinsicBounds(
										null, null, context.getResources()
												.getDrawable(R.drawable.btn_not_selected1),
										null);
								context.mutiChooseStr.remove(item);
							} else {
								tv.setCompoundDrawablesWithIntrinsicBounds(
										null, null, context.getResources()
												.getDrawable(R.drawable.btn_have_chosen),
										null);
								context.mutiChooseStr.add(item);
							}
						} else {
							Intent intent =new Intent();
							intent.putExtra("value", items.get(position));
							context.setResult(Activity.RESULT_OK, intent);
							context.finish();
						}
					}
		});

		return tv;
	}

}
