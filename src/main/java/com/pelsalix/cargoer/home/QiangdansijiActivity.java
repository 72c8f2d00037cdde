/*
 * Shows, in a list, the drivers who have grabbed a given order. onCreate keeps the order id from
 * the intent. Every onResume reloads the list through the inherited service on a NetAide
 * background task, then posts message 0 so the handler builds a QdsjListAdapter on the main
 * thread.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.adapter.QdsjListAdapter;
import com.pelsalix.cargoer.been.QiangdanSJ;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.ArrayList;

/**
 *  抢单司机
 *
 */
public class QiangdansijiActivity extends BaseActivity {

	private Context context;
	private String id = null;

	private ListView mListView;

	private ArrayList<QiangdanSJ>  all_qdsjlist;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiangdansiji);
		context = this;

		id = getIntent().getStringExtra("id");
		mListView = (ListView) findViewById(R.id.listView_qdsj);
	}

	@Override
	protected void onDestroy() {

		MUtils.look("ondestory");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Loading here rather than in onCreate refreshes the list each time the screen comes back
		// to the foreground.
		getQdsjList(id);

		super.onResume();
	}

	private void getQdsjList(final String id) {

		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);

			NetAide.execute(new Runnable() {
				@Override
				public void run() {
					// Cleared first so that a failed fetch leaves null, which the handler reports
					// as no data instead of showing the previous result.
					all_qdsjlist = null;

					try {
						all_qdsjlist = service.getQDSJList(id);
					} catch (Exception e) {
						Log.e("QiangdansijiActivity", e.getMessage(), e);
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
			case 0:

				// A null or empty result only toasts and returns before setAdapter, so the list
				// keeps whatever adapter it already had.
				if (all_qdsjlist == null || all_qdsjlist.size() <= 0) {
					MUtils.toast(context, "没有数据");
					return;
				}
				adapter = new QdsjListAdapter(context, all_qdsjlist,id);
				
				mListView.setAdapter(adapter);
				break;

			default:
				break;
			}
			;
		}

	};

	public void doClick(View view) {

		switch (view.getId()) {
		case R.id.qdsj_head_lbtn:// 标题
			finish();
			break;

		default:
			break;
		}

	}

}
