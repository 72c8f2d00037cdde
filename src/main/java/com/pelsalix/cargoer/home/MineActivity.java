/*
 * Shows one of two lists on a single screen: the goods the user has published, or the drivers who
 * have grabbed orders. Tapping a tab swaps which ListView is visible, restyles both tab buttons
 * and reloads that list. The worker thread stores the list in a field, and the handler shows it or
 * shows an empty-data toast. A broadcast receiver, live from onCreate to onDestroy, marks a driver
 * entry as commented and refreshes the driver list in place.
 */
package com.pelsalix.cargoer.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.adapter.DliveryListAdapter;
import com.pelsalix.cargoer.adapter.QdsjListAdapter;
import com.pelsalix.cargoer.been.Delivery;
import com.pelsalix.cargoer.been.QiangdanSJ;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.ArrayList;

/**
 * 我发布的信息
 * */

public class MineActivity extends BaseActivity {

	/**
	 * Holds only the driver-list adapter, so the broadcast receiver can refresh that list; the
	 * goods-list adapter is not kept.
	 */
	private BaseAdapter adapter;

	private Button myfb_btn, qdsj_btn;
	private ListView mListView, mListView2;
	private TextView head_tView;
	private Context context;
	private ArrayList<Delivery> all_deliverylist;// 我发布的货物列表
	private ArrayList<QiangdanSJ> all_qdsjlist;// 抢单司机列表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);

		context = this;
		myfb_btn = (Button) findViewById(R.id.mine_isendinfo);
		qdsj_btn = (Button) findViewById(R.id.mine_qingdansiji);
		head_tView = (TextView) findViewById(R.id.head_tv);
		mListView = (ListView) findViewById(R.id.listView_mine);
		mListView2 = (ListView) findViewById(R.id.listView_mine2);

		head_tView.setText("我发布的信息");
		mListView.setVisibility(View.VISIBLE);
		mListView2.setVisibility(View.GONE);

		// 我发布的信息
		myfb_btn.setBackgroundResource(R.drawable.selector_mine_isendinfol_click);
		qdsj_btn.setBackgroundResource(R.drawable.selector_mine_qingdansijib_click);
		getDeliveryGoodsList();

		// Paired with unregisterReceiver in onDestroy; each registration must be undone there.
		registerReceiver(commentstatuschange, new IntentFilter(
				"com.pelsalix.comment.change"));

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(commentstatuschange);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获得自己发布的货物列表
	 * */
	private void getDeliveryGoodsList() {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					try {
						// On an exception the field keeps whatever list it held before, and
						// message 0 still redraws from it.
						all_deliverylist = service.getDeliveryGoodsList();
					} catch (Exception e) {
						Log.e("TakeGoodsActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();

				}
			});
		} else {
			Utils.showDialog2(MineActivity.this, "您的网络无链接", "提示");
		}
	}

	/**
	 * 获得抢单司机列表
	 * */
	private void getQdsjList(final String id) {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					try {
						// As with the goods list, a failed call leaves the previous driver list in
						// the field.
						all_qdsjlist = service.getQDSJList(id);
					} catch (Exception e) {
						Log.e("MineActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(1);
					Utils.dismissProgressDialog();

				}
			});
		} else {
			Utils.showDialog2(MineActivity.this, "您的网络无链接", "提示");
		}
	}
	
	/**
	 * 点击事件响应
	 * */
	public void doClick(View view) {
		switch (view.getId()) {

		// 返回
		case R.id.mine_head_lbtn:
			finish();
			break;

		// 点击我发布的信息
		case R.id.mine_isendinfo:
			mListView.setVisibility(View.VISIBLE);
			mListView2.setVisibility(View.GONE);
			myfb_btn.setBackgroundResource(R.drawable.selector_mine_isendinfol_click);
			qdsj_btn.setBackgroundResource(R.drawable.selector_mine_qingdansijib_click);
			head_tView.setText("我发布的信息");

			getDeliveryGoodsList();
			break;

		// 点击抢单司机
		case R.id.mine_qingdansiji:
			mListView.setVisibility(View.GONE);
			mListView2.setVisibility(View.VISIBLE);
			myfb_btn.setBackgroundResource(R.drawable.selector_mine_isendinfob_click);
			qdsj_btn.setBackgroundResource(R.drawable.selector_mine_qiangdansijil_click);
			head_tView.setText("抢单司机");

			// The driver list is always requested with a null id.
			getQdsjList(null);
			break;
		default:
			break;
		}
	}

	/**
	 * 消息响应
	 * */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 我发布的货物列表
			case 0:
				// A null or empty list clears the adapter, so rows from an earlier load are not
				// left on screen.
				if (all_deliverylist != null && all_deliverylist.size() > 0) {
					mListView.setAdapter(new DliveryListAdapter(context,
							all_deliverylist));
				} else {
					mListView.setAdapter(null);
					MUtils.toast(context, "没有数据");
				}
				break;

			// 抢单司机列表
			case 1:
				if (all_qdsjlist != null && all_qdsjlist.size() > 0) {

					adapter = new QdsjListAdapter(context,
							all_qdsjlist, null);
					mListView2.setAdapter(adapter);
				} else {
					mListView2.setAdapter(null);
					MUtils.toast(context, "暂时没有司机抢单");
				}
				break;
			}
		};
	};

	/**
	 * 
	 * 评论状态改变监听广播
	 */
	private BroadcastReceiver commentstatuschange = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (all_qdsjlist != null && adapter != null) {
				MUtils.look("all_qdsjlist!=null&&adapter!=null");
				for (QiangdanSJ bean : all_qdsjlist) {
					// The loop does not stop at a match, so each matching entry is updated and the
					// adapter is notified once per match.
					if (bean.getAid().equals(intent.getStringExtra("aid"))) {
						MUtils.look("there!!");
						bean.setHas_comment("1");
						adapter.notifyDataSetChanged();
					}
				}

			}
		}
	};
}
