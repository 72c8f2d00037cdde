/*
 * Shows the details of one purchase request and lets the user edit it or call the poster. initView
 * reads the id, edit-mode and type extras from the intent. getDetailData then loads a
 * QiugouDetailbeen through the inherited service on a background task and posts message 0, after
 * which the handler fills the views on the main thread. The edit and dial actions in doClick
 * depend on that loaded bean and fall back to a toast while it is null.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.been.QiugouDetailbeen;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

public class QiugouDetailActivity extends BaseActivity{
	private Context context = this;
	private LinearLayout ll_hasticket;
	private LinearLayout machined_bottom;
	private Button machine_head_rbtn;

	/**
	 * Holds the "shifoubianji" extra. Only the value "bj" switches the screen into edit mode.
	 */
	private String sfbj = null;
	private String id;

	private TextView tv_name;
	private TextView tv_remark;
	private TextView tv_ticke;
	private TextView tv_addr;
	private TextView tv_price;
	private TextView tv_time;
	/**
	 * Written by the background task and read by the handler and doClick. It stays null if loading
	 * fails or has not finished yet.
	 */
	private QiugouDetailbeen qiufoudetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_truck_trade_detail);
		initView();
	}

	// 初始化控件
	private void initView() {
		id = getIntent().getStringExtra("id");
		sfbj = getIntent().getStringExtra("shifoubianji");

		tv_name = (TextView) findViewById(R.id.typename);
		tv_time = (TextView) findViewById(R.id.time);
		tv_price = (TextView) findViewById(R.id.price);
		tv_addr = (TextView) findViewById(R.id.place);
		tv_ticke = (TextView) findViewById(R.id.tick);
		tv_remark = (TextView) findViewById(R.id.beizhu);
		ll_hasticket = (LinearLayout) findViewById(R.id.ll_hasticket);
		machine_head_rbtn = (Button) findViewById(R.id.machine_head_rbtn);
		machined_bottom = (LinearLayout) findViewById(R.id.machined_bottom);

		// Edit mode hides the bottom bar and shows the header's edit button in its place.
		if ("bj".equals(sfbj)) {
			machined_bottom.setVisibility(View.GONE);
			machine_head_rbtn.setVisibility(View.VISIBLE);
		}

		getDetailData(id, getIntent().getStringExtra("mytype"));
	}

	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:

				if (qiufoudetail != null) {

					tv_name.setText(qiufoudetail.getName());
					tv_time.setText(qiufoudetail.getDateline());
					// The price is shown with a 万元 suffix, so a price of 35 becomes "35万元".
					tv_price.setText((qiufoudetail.getPrice() + "万元"));
					tv_addr.setText((qiufoudetail.getProvince() + qiufoudetail
							.getCity()));
					// Type "0" hides the ticket row. Any other type fills it with the has_ticket
					// text and shows it.
					if ("0".equals(qiufoudetail.getMtype())) {
					ll_hasticket .setVisibility(View.GONE);
					}else{
						tv_ticke.setText(qiufoudetail.getHas_ticket());
						ll_hasticket .setVisibility(View.VISIBLE);
					}
					tv_remark.setText(qiufoudetail.getRemark());

				} else {
					MUtils.toast(context, "获取失败！");
				}
				break;

			default:
				break;
			}
		};
	};

	// 获取求购详情数据
	private void getDetailData(final String ids, final String mtypes) {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);

			NetAide.execute(new Runnable() {
				@Override
				public void run() {

					try {
						// On failure the field keeps its earlier value, which is null on the first
						// load, so the handler's null check shows the failure toast.
						qiufoudetail = service.getQiugouDetail(ids, mtypes);
					} catch (Exception e) {
						Log.e("QiugouDetailActivity", e.getMessage(), e);
					}

					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}

	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.machined_head_lbtn:// 标题
			finish();
			break;

		case R.id.machine_head_rbtn:// 编辑
			if (qiufoudetail == null) {
				MUtils.toast(context, "获取失败！");
				break;
			}
			// Type "0" opens the truck editor and any other type opens the machine editor. Both
			// receive the whole bean under the "sizble" extra.
			if ("0".equals(qiufoudetail.getMtype())) {// 卡车
				Intent intent = new Intent(context, EditeBuyTruckActivity.class);
				intent.putExtra("sizble", qiufoudetail);
				startActivity(intent);
			} else {// 机械
				Intent intent = new Intent(context,
						EditeBuyMachineActivity.class);
				intent.putExtra("sizble", qiufoudetail);
				startActivity(intent);
			}

			// This screen finishes after starting the editor, so leaving the editor does not
			// return to these now outdated details.
			finish();
			break;

		case R.id.machine_dail:// 电话拨打
			// ACTION_DIAL only opens the dialer with the number filled in. The user still has to
			// press call.
			if (qiufoudetail != null && qiufoudetail.getMobile() != null) {
				context.startActivity(new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + qiufoudetail.getMobile())));
			} else {
				MUtils.toast(context, "没有数据！");
			}

			break;
		}
	}

}
