/*
 * Binds EmptyTruck beans to empty_list_item rows: start and end addresses, truck stype, start
 * time, distance in km, a busy or free button and a car image loaded through NetAide. Tapping the
 * row body opens SijiInofActivity with the id, the distance and the last time. Tapping the phone
 * icon opens the dialer for the bean's mobile, but only when LoginPreference reports status 1;
 * otherwise a login prompt dialog is shown.
 */
package com.pelsalix.cargoer.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.been.EmptyTruck;
import com.pelsalix.cargoer.home.SijiInofActivity;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.List;

public class EmptyAdapter extends BaseAdapter {
	private Context context;
	private List<EmptyTruck> list;
	public EmptyAdapter(Context context,List<EmptyTruck> list){
		this.context = context;
		this.list = list;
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
		final EmptyTruck bean = list.get(position);
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.empty_list_item, null);
		}
		TextView tv_s = (TextView) convertView.findViewById(R.id.qd);
		// Each address is province, city and detail joined without separators; a null part prints
		// as "null".
		tv_s.setText(bean.getSprovince()+bean.getScity()+bean.getSaddress());
		TextView tv_e = (TextView) convertView.findViewById(R.id.zd);
		tv_e.setText(bean.getEprovince()+bean.getEcity()+bean.getEaddress());
		TextView tv_type = (TextView) convertView.findViewById(R.id.chexing);
		tv_type.setText(bean.getStype());
		TextView tv_time = (TextView) convertView.findViewById(R.id.time);
		tv_time.setText(bean.getStarttime());
		TextView tv_jiuli = (TextView) convertView.findViewById(R.id.jiuli);
		tv_jiuli.setText(bean.getDistance()+"km");//距离多少km
		// Status "1" shows the busy drawable and text and "0" the free ones; any other value
		// leaves the button as it was on this view.
		if("1".equals(bean.getStatus())){
			((Button)convertView.findViewById(R.id.btn_che)).setBackgroundResource(R.drawable.icon_home_papg_busy);
			((Button)convertView.findViewById(R.id.btn_che)).setText("我在忙");
		}else if("0".equals(bean.getStatus())){
			((Button)convertView.findViewById(R.id.btn_che)).setBackgroundResource(R.drawable.icon_home_papg_free);
			((Button)convertView.findViewById(R.id.btn_che)).setText("我有空");
		}
		ImageView imgche = (ImageView) convertView.findViewById(R.id.img_che);
		NetAide.setAsyncImage(imgche, bean.getCar_img());
		convertView.setTag(bean.getId());
		convertView.findViewById(R.id.home_list_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SijiInofActivity.class);
				intent.putExtra("id", bean.getId());
				// The distance goes under the key "detence" and the last time under "lasttime",
				// next to the id.
				intent.putExtra("detence", bean.getDistance());
				intent.putExtra("lasttime", bean.getLast_time());
            	context.startActivity(intent);
            }
        });
		//拨号
		convertView.findViewById(R.id.img_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Login is checked at tap time, not at bind time, so a login made after the list
            	// was drawn takes effect without a rebind.
            	if(1==LoginPreference.getInstance(context).getStatus()){
	             	if(bean.getMobile()!=null){
		                // ACTION_DIAL only opens the dialer with the number filled in, and the
		                // user still places the call; a null mobile shows a toast instead.
		                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+bean.getMobile()));
	
		                context.startActivity(intent);
	             	}else{
	             		MUtils.toast(context, "没有数据！");
	             	}
        		}else{
        			Utils.showDialog(context, "你还未登录，请登录", "提示");
        		}
            }
        });
		return convertView;
	}

}
