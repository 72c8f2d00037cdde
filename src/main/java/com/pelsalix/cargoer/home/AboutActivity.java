/*
 * Shows the about page. onCreate sets up a WebView, then a background request fills the about
 * field and posts message 1 to the handler, which renders the summary HTML or shows a toast when
 * nothing came back. The back button slides the shared menu to its first screen. The website and
 * call buttons read the link and mobile values of that same about object, so they only act after a
 * load succeeded.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.been.About;
import com.pelsalix.cargoer.menuview.SlidingMenuView;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Util;
import com.pelsalix.cargoer.util.Utils;

/**
 * 关于我们页面
 */
public class AboutActivity extends BaseActivity {
	private Context context = this;
	private TextView tv_content;// 内容
	private WebView wv_about;

	private About about;// 关于我们pojo对象
	/**
	 * Copied from MainActivity's static field when this activity is constructed, so MainActivity
	 * must have set it first. A later change to that static is not seen here.
	 */
	SlidingMenuView slidingMenuView = MainActivity.slidingMenuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		wv_about = (WebView) findViewById(R.id.webView_about);
		// 设置WebView背景色为透明
		wv_about.setBackgroundColor(Color.TRANSPARENT);
		// 设置是否支持缩放功能
		WebSettings webSettings = wv_about.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(true);
		// 优先使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		//设置初始化布局时候的缩放大小
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		//是否显示缩放工具
		wv_about.getSettings().setBuiltInZoomControls(false);//缩放控制器

		getAboutInof();// 获取关于我们的信息

	}

	/**
	 * 获取关于我们数据
	 */
	public void getAboutInof() {
		// 1.判断是否有网络
		if (Utils.isNetworkAvailable(this)) {
			// 2.弹出进度条
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			// 3.尝试连接服务器获取数据
			NetAide.execute(new Runnable() {
				public void run() {// 子线程操作
					try {
						// On an exception, about keeps its earlier value, which is null on the
						// first load, and message 1 is still sent so the handler reports it.
						about = service.getAboutInof();// 尝试连接服务器获取数据
					} catch (Exception e) {
						Log.e("getGoodBrief", e.getMessage(), e);
					}
					// The message is posted before the dialog is dismissed. The handler was
					// created with the activity on the main thread, so the WebView is only touched
					// there.
					handler.sendEmptyMessage(1);//发送消息更新页面
					Utils.dismissProgressDialog();// 去掉进度框
				}
			});
		} else {
			// 网络提示
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}

	}

	/**
	 * 内部类handler
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (about != null) {//如果获取到数据
						String contentString = about.getSummary();//从pojo类中获取摘要
						String mimeType = "text/html";// html文件类型
						String encoding = "UTF-8";// 编码
						// The summary is loaded as HTML against a base URL, so relative links and
						// images in it resolve against that address.
						wv_about.loadDataWithBaseURL("http://www.baidu.com",
								contentString, mimeType, encoding,
								"about:blank");
					} else {
						MUtils.toast(context, "暂无详情...");
					}
					break;
			}
		}

	};

	/**
	 * 点击事件
	 *
	 * @param view
	 */
	public void doClick(View view) {
		switch (view.getId()) {
			case R.id.about_head_lbtn:// 回退按钮
				slidingMenuView.snapToScreen(0);
				break;
			case R.id.official_website:// 官网
				if (about != null && about.getLink() != null) {
					if (Util.isWebAddress(about.getLink())) {
						Uri uri = Uri.parse(about.getLink());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					} else if (Util.isWebAddress("http://" + about.getLink())) {
						Uri uri = Uri.parse("http://" + about.getLink());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					} else {
						MUtils.toast(this, "不是网址！");
					}
				} else {
					MUtils.toast(this, "没有数据！");
				}
				break;
			case R.id.making_a_call:// 拨打电话
				if (about != null && about.getMobile() != null) {
					// ACTION_DIAL only opens the dialer with the number filled in, and the user
					// still places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ about.getMobile()));
					startActivity(intent);
				} else {
					MUtils.toast(this, "没有数据！");
				}

				break;
			default:
				break;
		}
	}

}
