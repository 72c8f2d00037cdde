/*
 * Shows TakeGoods records as rows of the takegoods_list_item layout and, when built with flag 1,
 * keeps liststr, a list of the ids of chosen rows. Tapping a row's choose icon flips that record's
 * choose value and redraws the list. The redraw runs getView, which adds or removes the id in
 * liststr and broadcasts the whole list under the action "com.pelsalix.select". The choice itself
 * lives on the TakeGoods objects, and liststr only catches up as rows are bound.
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
import com.pelsalix.cargoer.been.TakeGoods;
import com.pelsalix.cargoer.config.Global;

import java.util.ArrayList;
import java.util.List;

public class TakeListAdapter extends BaseAdapter{

	private Context context;
	private List<TakeGoods> list;
	private int flag;
	/**
	 * Holds the ids of records whose choose value is not 0, as getView last saw them, and goes out
	 * with every broadcast.
	 */
	private ArrayList<String> liststr;
	
	public TakeListAdapter(Context context,List<TakeGoods> list,int flag){
		this.context = context;
		this.list = list;
		this.flag = flag;
		liststr = new ArrayList<String>();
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
		final TakeGoods bean = list.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.takegoods_list_item, null);
		}
		// Flag 0 hides the choose icon and flag 1 shows it and syncs liststr. Any other flag
		// leaves the icon as the recycled row had it.
		if(flag == 0){
			((ImageView)convertView.findViewById(R.id.img_take_choose)).setVisibility(View.GONE);
		}else if(flag == 1){
			((ImageView)convertView.findViewById(R.id.img_take_choose)).setVisibility(View.VISIBLE);
			if (bean.getChoose() == 0) {
				((ImageView)convertView.findViewById(R.id.img_take_choose)).setBackgroundResource(R.drawable.selector_take_choose_click);
				
				
				// A choose value of 0 drops the id: remove(Object) takes out the first equal
				// string and does nothing when the id is absent. The broadcast is still sent on
				// every such bind.
				liststr.remove(bean.getId());
				sendBroad();
			}else{
				((ImageView)convertView.findViewById(R.id.img_take_choose)).setBackgroundResource(R.drawable.selector_take_nochoose_click);
				
				if(liststr!=null){
					if(liststr.size()==0){
						liststr.add(bean.getId());
						sendBroad();
					}else if(liststr.size()>0){
						// Adds the id only if no entry equals it. With liststr ["a","b"] and id
						// "c": i=0 and i=1 miss, and i=1 is the last index, so "c" is added. The
						// size is now 3, and at i=2 the new entry matches and breaks the loop.
						for(int i=0;i<liststr.size();i++){
							if(liststr.get(i).equals(bean.getId())){
								break;
							}else{
								if(i==liststr.size()-1){
									liststr.add(bean.getId());
									sendBroad();
								}
							}
						}
					}
				}
			}
			
		}
		((TextView)convertView.findViewById(R.id.start_city)).setText(bean.getStart_city());
		((TextView)convertView.findViewById(R.id.end_city)).setText(bean.getEnd_city());
		((TextView)convertView.findViewById(R.id.timef)).setText(bean.getStart_date());
		((TextView)convertView.findViewById(R.id.times)).setText(bean.getS_time());
		((TextView)convertView.findViewById(R.id.addresss)).setText(bean.getEnd_address());
		((TextView)convertView.findViewById(R.id.personf)).setText(Global.loginUname);
		((TextView)convertView.findViewById(R.id.phonesiji)).setText(bean.getS_mobile());
		((TextView)convertView.findViewById(R.id.chepaihao)).setText(bean.getS_car_licence());
		((TextView)convertView.findViewById(R.id.typechez)).setText(bean.getS_ftype()+"-"+bean.getS_stype());
		convertView.setTag(bean.getId());
		
		((ImageView)convertView.findViewById(R.id.img_take_choose)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only flips the flag and redraws. liststr changes when getView binds this row
				// again.
				if (bean.getChoose() == 0) {
					bean.setChoose(1);
					TakeListAdapter.this.notifyDataSetChanged();
				}else{
					bean.setChoose(0);
					TakeListAdapter.this.notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}
	
	
	private void sendBroad() {
		Intent intent = new Intent("com.pelsalix.select");
		intent.putStringArrayListExtra("liststr", liststr);
		context.sendBroadcast(intent);
	}

	
}
