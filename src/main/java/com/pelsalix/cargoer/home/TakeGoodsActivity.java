/*
 * Shows the user's order list read-only. A background fetch stores the orders in all_takeslist and
 * posts message 0. The handler then fills the list, or shows a toast when the list is empty or the
 * fetch failed. The right header button opens TakeEdtActivity only when there is something to
 * edit, and the left one slides the shared menu back.
 */
package com.pelsalix.cargoer.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.adapter.TakeListAdapter;
import com.pelsalix.cargoer.been.TakeGoods;
import com.pelsalix.cargoer.menuview.SlidingMenuView;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class TakeGoodsActivity extends BaseActivity{

	private Context context;
	SlidingMenuView slidingMenuView = MainActivity.slidingMenuView;
	private ListView mListView;
	private ArrayList<TakeGoods> all_takeslist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_goods);
		context=this;		
		mListView = (ListView) findViewById(R.id.listView_take);
		getTakeGoodsList();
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
						// On failure the list stays null, and message 0 is still sent, so the
						// handler shows the no-data toast.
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
	
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://查询订单
				if (all_takeslist!=null&&all_takeslist.size()>0) {
					mListView.setAdapter(new TakeListAdapter(context,all_takeslist,0));
				}else {
					MUtils.toast(context, "没有数据");
				}	
				break;
			}
		}
	};
	
	public void doClick(View view){
		switch (view.getId()) {
		case R.id.take_head_rbtn:
			if (all_takeslist!=null&&all_takeslist.size()>0) {
				// This screen finishes on the way to the editor, and the editor fetches the list
				// again itself.
				MUtils.startActivity(context, TakeEdtActivity.class);
				finish();
			}else {
				MUtils.toast(context, "没有可编辑的信息");
			}
			break;
		case R.id.take_head_lbtn:
			// Uses the SlidingMenuView read from MainActivity's static field when this activity
			// was created.
			slidingMenuView.snapToScreen(0);
			break;
		}
	}
}
