/*
 * Loads one advertisement by the id passed in the launching intent. It either renders the ad's
 * description HTML in a WebView or hands its url to another app and closes. A worker thread does
 * the request and posts to the main-thread handler: what 0 carries the HTML, what 2 the url, and
 * what 1 any failure.
 */
package com.pelsalix.cargoer.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.config.Global;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.Md5;
import com.pelsalix.cargoer.util.NetAide;

import org.json.JSONObject;

/**
 * 广告滚动条详情
 */
public class AdverceDetailsActivity extends Activity {

	private final Activity context = this;

	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adverce_details);

		initViews();
	}

	private final void initViews() {

		wv = (WebView) findViewById(R.id.wv);

		getData();
	}

	private final void getData() {
		// With no network nothing is requested and the page stays empty.
		if (NetAide.isNetworkAvailable(context)) {
			MUtils.showPd(context);
			new Thread() {
				public void run() {
					try {
						String currenttime = System.currentTimeMillis() + "";
						NetAide.HttpArgs ha = new NetAide.HttpArgs();
						ha.put("m", Global.API);
						ha.put("a", "N10022");
						ha.put("time", currenttime);
						// The request is signed with the MD5 of the same string sent as time, so
						// both values must come from one currenttime.
						ha.put("skey", Md5.getMD5Str(currenttime));
						ha.put("uid", LoginPreference.getInstance(context).getUid());
						ha.put("id", getIntent().getStringExtra("id"));
						JSONObject root = new JSONObject(NetAide.getJSONByPara(ha));
						String status = root.getString("status");
						// Any status other than "1", and any exception below such as a missing
						// key, ends in the failure message.
						if (!"1".equals(status)) {
							handler.sendEmptyMessage(1);
						} else {
							JSONObject data = root.getJSONObject("data");
							// An empty url means the ad's content is the HTML in ad_desc. A
							// non-empty url is opened outside the app.
							if (TextUtils.isEmpty(data.getString("url"))) {
								handler.obtainMessage(0, data.getString("ad_desc"))
										.sendToTarget();
							} else {
								handler.obtainMessage(2, data.getString("url"))
										.sendToTarget();
							}
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(1);
						e.printStackTrace();
					}
					MUtils.dismissProgressDialog();
				}
			}.start();
		}
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MUtils.toast(context, "加载失败!");
				break;
			case 0:
				wv.loadDataWithBaseURL("", msg.obj.toString(), "text/html",
						"UTF-8", "");
				break;
			case 2:
				try {
					Uri uri = Uri.parse(msg.obj.toString());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
					MUtils.toast(context, "不是以http://开头的链接");
				}

				// Runs whether or not the viewer started, so a url ad never stays on this screen.
				finish();
				break;
			default:
				break;
			}
		};
	};

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rtn:
			finish();
			break;

		default:
			break;
		}
	}
}
