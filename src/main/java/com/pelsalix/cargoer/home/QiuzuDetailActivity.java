/*
 * Shows the details of one rental request. The id from the launching intent is fetched on a
 * background thread through the inherited service, and a main-thread handler then copies the
 * result into the text views. A "shifoubianji" extra equal to "bj" switches the screen into edit
 * mode, hiding the bottom bar and showing the header's right button. The loaded bean is shared by
 * the fetch, the handler and the click handler, which pass it to the edit screen or dial its
 * mobile number; while it is still null, both actions only show a toast.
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

public class QiuzuDetailActivity extends BaseActivity {

	private Context context = this;
	private String id;
	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_price;
	private TextView tv_addr;
	private TextView tv_buytime;
	private TextView tv_worktime;
	private TextView tv_remark;
	private QiugouDetailbeen qiufoudetail;
	private Button machine_head_rbtn;
	private LinearLayout machined_bottom;
	/**
	 * Holds the "shifoubianji" extra. Only the exact value "bj" changes the layout; a missing
	 * extra leaves it null, so the default layout stays.
	 */
	private String sfbj = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiuzu_detail);
		initView();
	}

	private  void initView(){
		id = getIntent().getStringExtra("id");
		
		sfbj = getIntent().getStringExtra("shifoubianji");
		
		tv_name = (TextView) findViewById(R.id.typename);
		tv_time = (TextView) findViewById(R.id.time);
		tv_price = (TextView) findViewById(R.id.price);
		tv_addr = (TextView) findViewById(R.id.place);
		tv_buytime = (TextView) findViewById(R.id.buytime);
		tv_worktime = (TextView) findViewById(R.id.woketime);
		tv_remark = (TextView) findViewById(R.id.beizhu);
		machine_head_rbtn = (Button) findViewById(R.id.machine_head_rbtn);
		machined_bottom = (LinearLayout) findViewById(R.id.machined_bottom);
		
		if("bj".equals(sfbj)){
			machined_bottom.setVisibility(View.GONE);
			machine_head_rbtn.setVisibility(View.VISIBLE);
		}
		
		getDetailData(id);
	}
	
	/**
	 * Without a network only a dialog is shown and no message is sent, so the views keep their
	 * layout defaults.
	 */
	private void getDetailData(final String ids){
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {
				public void run() {
					try {
						qiufoudetail = service.getQiuzuDetail(ids);
					} catch (Exception e) {
						Log.e("QiuzuDetailActivity", e.getMessage(), e);
					}
					// Sent even after an exception, so the handler tells failure from success by
					// whether the bean is still null.
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}	
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views that the worker
	 * thread must not.
	 */
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				if(qiufoudetail!=null){
					tv_name.setText(qiufoudetail.getName());
					tv_time.setText(qiufoudetail.getDateline());
					// The unit suffix is appended to the raw value, so a price of 3 shows as "3"
					// followed by the suffix.
					tv_price.setText(qiufoudetail.getPrice()+"万元/月");
					// Province and city are joined with no separator.
					tv_addr.setText(qiufoudetail.getProvince()+qiufoudetail.getCity());
					tv_buytime.setText(qiufoudetail.getBuytime());
					tv_worktime.setText(qiufoudetail.getWorktime()+"小时");
					tv_remark.setText(qiufoudetail.getRemark());
				}else{
					MUtils.toast(context, "获取失败！");
				}
				break;
			}
		}
	};

	public void doClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.machined_head_lbtn:
			this.finish();
			break;
		//编辑
		case R.id.machine_head_rbtn:
			if(qiufoudetail==null){
				MUtils.toast(context, "获取失败！");
				break;
			}
			// The editor receives the whole bean under "sizble", and this screen closes so that
			// going back does not show the old details.
			Intent intent = new Intent(context,EditeQiuZuActivity.class);
			intent.putExtra("sizble", qiufoudetail);
			startActivity(intent);
			this.finish();
			break;
		//拨打电话
		case R.id.machine_dail:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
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
