/*
 * Edits the user's order list. It loads the orders the same way TakeGoodsActivity does and keeps
 * the latest selected ids in liststrt. On confirmation it joins those ids into one comma-separated
 * string for a single delete request. Both header buttons and a successful delete restart
 * MainActivity with flag "2" and finish this screen.
 */
package com.pelsalix.cargoer.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.adapter.TakeListAdapter;
import com.pelsalix.cargoer.been.TakeGoods;
import com.pelsalix.cargoer.menuview.SlidingMenuView;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.ArrayList;

/**
 * Edit mode for the order list. Selected ids arrive by "com.pelsalix.select" broadcasts, and the chosen
 * orders are deleted after confirmation.
 */
public class TakeEdtActivity extends BaseActivity{

	private Context context;
	SlidingMenuView slidingMenuView = MainActivity.slidingMenuView;
	private ListView mListView;
	private ArrayList<TakeGoods> all_takeslist;
	/**
	 * idstr holds the joined ids for the pending delete; YON holds the delete reply, and any
	 * non-null value counts as success.
	 */
	private String idstr = null,YON;
	private ArrayList<String> liststrt =  new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_edt);
		context=this;		
		mListView = (ListView) findViewById(R.id.listView_takeedt);
		getTakeGoodsList();
		IntentFilter myintentfilter = new IntentFilter();
		myintentfilter.addAction("com.pelsalix.select");
		// Registered here and unregistered in onDestroy, so selection broadcasts are received only
		// while this activity exists.
		registerReceiver(mReceiver, myintentfilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
	
	/**
	 * 获取查看订单信息
	 */
	private void getTakeGoodsList() {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {
				@Override
				public void run() {
					try {
						all_takeslist = service.getTakeGoodsList();
					} catch (Exception e) {
						Log.e("TakeGoodsActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
	}
	
	/**
	 * 删除订单(list)
	 */
	private void deteleList(final String ids) {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// An exception leaves YON unchanged, and message 1 is still sent, so a
						// null YON shows the failure toast.
						YON = service.deleteGoods(ids);
					} catch (Exception e) {
						Log.e("TakeGoodsActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(1);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
	}
	
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://查询订单异步
				if (all_takeslist!=null&&all_takeslist.size()>0) {
					// The last adapter argument is 1 here, where TakeGoodsActivity passes 0.
					mListView.setAdapter(new TakeListAdapter(context,all_takeslist,1));
				}else {
					MUtils.toast(context, "没有数据");
				}	
				break;
			case 1://删除订单异步
				if (YON!=null) {
					MUtils.toast(context, "成功删除");
					Bundle bundle = new Bundle();
					bundle.putString("flag", "2");
					// After a successful delete, MainActivity is restarted with flag "2" and this
					// screen closes; on failure the user stays here.
					MUtils.startActivity(context, MainActivity.class,bundle);
					finish();
				}else {
					MUtils.toast(context, "删除失败");
				}
				break;
			}
		}
	};
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.pelsalix.select")) {
				// Each broadcast replaces the whole selection list rather than adding to it, so
				// only the latest broadcast's list is used.
				liststrt = intent.getStringArrayListExtra("liststr");
			}
		}
	};
	
	public void doClick(View view){
		switch (view.getId()) {
		// Both header buttons leave the same way a successful delete does.
		case R.id.edttake_head_rbtn:
			Bundle bundle2 = new Bundle();
			bundle2.putString("flag", "2");
			MUtils.startActivity(context, MainActivity.class,bundle2);
			finish();
			break;
		case R.id.edttake_head_lbtn:
			Bundle bundle = new Bundle();
			bundle.putString("flag", "2");
			MUtils.startActivity(context, MainActivity.class,bundle);
			finish();			
			break;
		case R.id.edttake_woyaozhaoche:
			if (all_takeslist == null) {
				MUtils.toast(context, "没有数据");
				break;
			}
			// Marks every order as chosen and rebuilds the adapter so the rows redraw with the new
			// choose value.
			for (int j = 0; j < all_takeslist.size(); j++) {
			all_takeslist.get(j).setChoose(1);
			}					
			mListView.setAdapter(new TakeListAdapter(context,all_takeslist,1));
			break;
		case R.id.edttake_yuyue:
			if (liststrt!=null&&liststrt.size()>0) {
				// Joins the ids in order with commas, e.g. ["12","15","20"] gives "12,15,20". The
				// first pass overwrites idstr, so an earlier join never carries over.
				for (int i = 0; i < liststrt.size(); i++) {
					if (i == 0) {
						idstr = liststrt.get(0);
					} else {
						idstr = idstr + "," + liststrt.get(i);
					}								
				}
				final Dialog dialog = new Dialog(context, R.style.MyDialog);
				dialog.setContentView(R.layout.my_dailog);
				TextView tv = (TextView) dialog.findViewById(R.id.dailog_tv);
				tv.setText("您确定删除选择订单吗？");
				Button ok_btn = (Button) dialog.findViewById(R.id.dailog_ok);
				ok_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {	
						dialog.dismiss();
						// idstr is read when OK is pressed, after the dialog closes, and sent as
						// one request.
						deteleList(idstr);
					}
				});
				Button cancel_btn = (Button) dialog.findViewById(R.id.dailog_cancel);
				cancel_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {							
					dialog.dismiss();
					}						
				});
				dialog.show();
			}else {
				MUtils.toast(context, "您没有选中任何订单！");
			}						
			break;
		}
	}
}
