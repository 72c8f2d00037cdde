/*
 * Binds each Homepage bean to a homepage_list_item row, filling the text fields, a busy or free
 * button from the status and a car picture loaded through NetAide. Tapping the row opens
 * SijiInofActivity with the bean's id, distance and last time. Tapping the phone icon opens the
 * dialer for the bean's username only while LoginPreference reports status 1, and shows a login
 * prompt otherwise. Rows are recycled, so every bind rewrites the fields and listeners for the
 * current bean.
 */
package com.pelsalix.cargoer.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.been.Homepage;
import com.pelsalix.cargoer.home.SijiInofActivity;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.List;

public class HomePageAdapter extends BaseAdapter {

	private Context context;
	private List<Homepage> list;

	public HomePageAdapter(Context context, List<Homepage> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// No bean is returned here; the row carries only the id tag set in getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Homepage bean = list.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.homepage_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.qdsj_city)).setText(bean.getCity());
		((TextView) convertView.findViewById(R.id.qdsj_type)).setText(bean.getFtype() + bean.getStype());
		((TextView) convertView.findViewById(R.id.qdsj_hwbj)).setText(bean.getPrice() + "元");
		((TextView) convertView.findViewById(R.id.qdsj_sjname)).setText(bean.getRealname());
		((TextView) convertView.findViewById(R.id.qdsj_cheph)).setText(bean.getCar_licence());
		((TextView) convertView.findViewById(R.id.qdsj_time)).setText(bean.getDateline());
		((TextView) convertView.findViewById(R.id.tv_lasttime)).setText(bean.getLast_time());
		((TextView) convertView.findViewById(R.id.tv_detenc)).setText(bean.getDistance() + "km");
		// "1" gives the busy drawable and text, "0" the free one; any other status keeps whatever
		// the recycled row last showed.
		if ("1".equals(bean.getStatus())) {
			((Button) convertView.findViewById(R.id.btn_che)).setBackgroundResource(R.drawable.icon_home_papg_busy);
			((Button) convertView.findViewById(R.id.btn_che)).setText("我在忙");
		} else if ("0".equals(bean.getStatus())) {
			((Button) convertView.findViewById(R.id.btn_che)).setBackgroundResource(R.drawable.icon_home_papg_free);
			((Button) convertView.findViewById(R.id.btn_che)).setText("我有空");
		}
		ImageView imgche = (ImageView) convertView.findViewById(R.id.img_che);
		
		NetAide.setAsyncImage(imgche, bean.getCar_img());
		convertView.setTag(bean.getId());
		// New listeners on each bind make the closure capture this position's bean, not the one
		// the recycled view first showed.
		convertView.findViewById(R.id.home_list_item).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SijiInofActivity.class);
				intent.putExtra("id", bean.getId());
				intent.putExtra("detence", bean.getDistance());
				intent.putExtra("lasttime", bean.getLast_time());
				context.startActivity(intent);
			}
		});
		
		convertView.findViewById(R.id.img_phone).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (1 == LoginPreference.getInstance(context).getStatus()) {
					// A null username gives a toast rather than a dial intent.
					if (bean.getUsername() != null) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getUsername()));
						context.startActivity(intent);
					} else {
						MUtils.toast(context, "没有数据！");
					}
				}else {
					Utils.showDialog(context, "你还未登录，请登录", "提示");
				}

			}
		});
		return convertView;
	}
	
}
