/*
 * Hosts a side menu of buttons and a single content area in which the chosen screen runs as an
 * embedded activity, started through the local activity manager. At startup it stores the device
 * ID, starts the push service and reads the installed version code; a "flag" string extra then
 * picks which of three screens to load first. Each menu case in doClick repaints every menu
 * button's background so only the chosen one shows its selected image, then swaps the content
 * view. The version button runs a network request on a worker thread that reports back through a
 * main-thread Handler, which compares the server version with the installed one and offers a
 * download.
 */
package com.pelsalix.cargoer.home;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.been.VersionUpdate;
import com.pelsalix.cargoer.config.Global;
import com.pelsalix.cargoer.menuview.SlidingMenuView;
import com.pelsalix.cargoer.service.PushService;
import com.pelsalix.cargoer.service.UpdateService;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.Md5;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import org.json.JSONObject;

public class MainActivity extends ActivityGroup {

	/** 上下文 */
	private Context context = this;

	/**
	 * Static, so it is shared by every instance and reachable from outside this class; it is
	 * assigned in initView.
	 */
	public static SlidingMenuView slidingMenuView;

	/**
	 * Body container inside slidingMenuView; every content switch replaces all of its children
	 * with the decor view of the newly started embedded activity.
	 */
	ViewGroup tabcontent;

	/**
	 * esjxmm, eshcmm, jsyzp and yfjs are found in initView, but only the other twelve buttons have
	 * their backgrounds repainted on a menu switch.
	 */
	private Button home, about, delivery, feedback, level, square, take, share,
			success, use, version, person_center, esjxmm, eshcmm, jsyzp, yfjs;
	/**
	 * Sub-menu container, made visible only by the square case and hidden again by every other
	 * top-level case and by the three tab loaders.
	 */
	private RelativeLayout relayout;
	/**
	 * Screen to load: 0 loads the search screen, 1 loads MineActivity, 2 loads TakeGoodsActivity,
	 * and any other value loads nothing. It is parsed from the "flag" extra and reset to -1 at the
	 * end of onResume.
	 */
	private int flag = 0;
	private long exitTime = 0;// 退出

	// 后台版本号
	int vcode = 0;
	String cur_vc = "";
	/**
	 * Installed versionCode, compared with the server version in the Handler. It stays 0 if the
	 * package lookup fails.
	 */
	int cur_code = 0;

	/**
	 * Written by the worker thread in getVersion and read by the Handler only after message 0 has
	 * been sent, so it is filled before it is read.
	 */
	private VersionUpdate versions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there looks in this
		// content view.
		setContentView(R.layout.activity_main);
		// 获取设备的ID
		Global.mDeviceID = Settings.Secure.getString(
				getContentResolver(), Settings.Secure.ANDROID_ID);
		// The same Android ID is kept in three places: the Global field, LoginPreference, and the
		// "DemoPushService" preferences under the key "deviceID".
		LoginPreference.getInstance(this).storeDeviceID(Global.mDeviceID);
		SharedPreferences sharedPreferences = getSharedPreferences(
				"DemoPushService", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("deviceID", Global.mDeviceID);
		// commit() writes synchronously, so the ID is saved before PushService.actionStart runs on
		// the next statement.
		editor.commit();

		// start push service
		PushService.actionStart(getApplicationContext());
		try {
			//获取当前版本的版本号，用于和后台版本号进行对比
			cur_vc = getPackageManager().getPackageInfo("com.pelsalix.cargoer", 0).versionName;
			// The package is looked up by a literal package name. If the lookup throws, cur_code
			// stays 0, so any positive server version later counts as newer (for example, a server
			// value of 5 is greater than 0).
			cur_code = getPackageManager().getPackageInfo("com.pelsalix.cargoer", 0).versionCode;
			MUtils.look("当前版本号"+cur_code);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// initView runs only after the version fields are set, and it needs the content view set
		// earlier.
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Any broadcast with the action "com.show.default" reloads the search screen through
		// showDefaultTab. The receiver is unregistered in onDestroy.
		registerReceiver(showDefaultReceiver, new IntentFilter(
				"com.show.default"));

		slidingMenuView = (SlidingMenuView) this
				.findViewById(R.id.sliding_menu_view);
		// The extra is a string, not an int. For example, "2" parses to 2 and loads the
		// TakeGoodsActivity tab. The extra is not removed here; onResume reads it again and
		// removes it.
		if (null != getIntent().getStringExtra("flag")) {
			flag = Integer.parseInt(getIntent().getStringExtra("flag"));
		}

		// The body is looked up inside the sliding view rather than the whole activity, so the
		// content sits in that view's body area.
		tabcontent = (ViewGroup) slidingMenuView.findViewById(R.id.sliding_body);
		// 各个菜单按钮初始化
		home = (Button) findViewById(R.id.home);
		about = (Button) findViewById(R.id.about);
		feedback = (Button) findViewById(R.id.feedback);
		level = (Button) findViewById(R.id.level);
		delivery = (Button) findViewById(R.id.delivery);
		square = (Button) findViewById(R.id.square);
		take = (Button) findViewById(R.id.take);
		share = (Button) findViewById(R.id.share);
		success = (Button) findViewById(R.id.success);
		use = (Button) findViewById(R.id.use);
		version = (Button) findViewById(R.id.version);
		person_center = (Button) findViewById(R.id.person_center);
		relayout = (RelativeLayout) findViewById(R.id.delivery_re);
		// 易搜机械门户二级菜单控件初始化
		esjxmm = (Button) findViewById(R.id.esjxmm);
		eshcmm = (Button) findViewById(R.id.eshcmm);
		jsyzp = (Button) findViewById(R.id.jsyzp);
		yfjs = (Button) findViewById(R.id.yfjs);
		// If flag is any value other than 0, 1 or 2, nothing is loaded into the body here.
		if (flag == 0) {
			showDefaultTab();
		} else if (flag == 1) {
			showTWOTab();
		} else if (flag == 2) {
			showTHRTab();
		}
	}

	@Override
	protected void onResume() {
		// The extra is removed once it has been read, so a later resume with the same Intent does
		// not load the tab again. On first launch both initView and this method read the same
		// extra.
		if (getIntent().getStringExtra("flag") != null) {
			MUtils.look(getIntent().getStringExtra("flag"));
			flag = Integer.parseInt(getIntent().getStringExtra("flag"));
			getIntent().removeExtra("flag");
		}
		MUtils.look("flag==" + flag);
		if (flag == 0) {
			showDefaultTab();
		} else if (flag == 1) {
			showTWOTab();
		} else if (flag == 2) {
			showTHRTab();
		}
		// Resetting flag to -1 makes later resumes skip every branch above, so returning to the
		// activity keeps whatever screen is currently shown.
		flag = -1;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initView; a receiver must be unregistered before the
		// activity is destroyed.
		unregisterReceiver(showDefaultReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver showDefaultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			showDefaultTab();
		}

	};

	/**
	 * Click handler for the menu buttons, probably bound from the layout because its signature
	 * takes a View. It branches on the view ID; an ID with no case does nothing.
	 */
	public void doClick(View view) {
		View v;
		Intent i;
		switch (view.getId()) {
		// Same effect as showDefaultTab, plus the snap to screen 1 that showDefaultTab does not
		// do.
		case R.id.home:
			home.setBackgroundResource(R.drawable.btn_menu_home_page_after);
			about.setBackgroundResource(R.drawable.selector_about_click);
			feedback.setBackgroundResource(R.drawable.selector_feedback_click);
			level.setBackgroundResource(R.drawable.selector_level_click);
			delivery.setBackgroundResource(R.drawable.selector_delivery_click);
			person_center.setBackgroundResource(R.drawable.selector_main_persomcent_click);
			take.setBackgroundResource(R.drawable.selector_take_click);
			share.setBackgroundResource(R.drawable.selector_share_click);
			success.setBackgroundResource(R.drawable.selector_success_click);
			use.setBackgroundResource(R.drawable.selector_use_click);
			version.setBackgroundResource(R.drawable.selector_version_click);
			square.setBackgroundResource(R.drawable.selector_square_click);
			// 搜索空车
			relayout.setVisibility(View.GONE);

			// FLAG_ACTIVITY_SINGLE_TOP is added to each embedded start so that an activity already
			// running under the same ID receives the new Intent instead of being created again.
			i = new Intent(this, SearchEmptyActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The class name serves as the embedded activity's ID, so choosing the same entry
			// again goes back to the same record in the local activity manager.
			v = getLocalActivityManager().startActivity(
					SearchEmptyActivity.class.getName(), i).getDecorView();

			// A view can have only one parent, and the body should show one screen, so the old
			// children are cleared before the new decor view is added.
			tabcontent.removeAllViews();
			tabcontent.addView(v);

			// Every case that loads content ends with a snap to screen 1. The flag-driven loaders
			// showDefaultTab, showTWOTab and showTHRTab do not snap.
			slidingMenuView.snapToScreen(1);
			break;
		// 我的车源
		case R.id.delivery:

			// A login status of 1 is required here. Any other status shows a dialog, and the
			// buttons and body stay unchanged.
			if (1 == LoginPreference.getInstance(context).getStatus()) {
				home.setBackgroundResource(R.drawable.selector_home_click);
				about.setBackgroundResource(R.drawable.selector_about_click);
				feedback.setBackgroundResource(R.drawable.selector_feedback_click);
				person_center.setBackgroundResource(R.drawable.selector_main_persomcent_click);
				level.setBackgroundResource(R.drawable.selector_level_click);
				delivery.setBackgroundResource(R.drawable.btn_menu_delivery_after);
				take.setBackgroundResource(R.drawable.selector_take_click);
				share.setBackgroundResource(R.drawable.selector_share_click);
				success.setBackgroundResource(R.drawable.selector_success_click);
				use.setBackgroundResource(R.drawable.selector_use_click);
				version.setBackgroundResource(R.drawable.selector_version_click);
				square.setBackgroundResource(R.drawable.selector_square_click);
				// 易搜机械门户
				relayout.setVisibility(View.GONE);
				i = new Intent(this, MyPositionActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				v = getLocalActivityManager().startActivity(
						MyPositionActivity.class.getName(), i).getDecorView();

				tabcontent.removeAllViews();
				tabcontent.addView(v);

				slidingMenuView.snapToScreen(1);
			} else {
				Utils.showDialog(this, "你还未登录，请登录", "提示");
			}
			break;

		// 易搜机械门户
		case R.id.square:
			// An empty name shows only a toast and does not block the case; the highlight and
			// sub-menu still change below.
			if (TextUtils.isEmpty(LoginPreference.getInstance(context)
					.getMyname())) {
				MUtils.toast(context, "请到个人中心完善个人资料");
			}

			home.setBackgroundResource(R.drawable.selector_home_click);
			about.setBackgroundResource(R.drawable.selector_about_click);
			feedback.setBackgroundResource(R.drawable.selector_feedback_click);
			person_center.setBackgroundResource(R.drawable.selector_main_persomcent_click);
			level.setBackgroundResource(R.drawable.selector_level_click);
			delivery.setBackgroundResource(R.drawable.selector_delivery_click);
			square.setBackgroundResource(R.drawable.btn_menu_square_after);
			take.setBackgroundResource(R.drawable.selector_take_click);
			share.setBackgroundResource(R.drawable.selector_share_click);
			success.setBackgroundResource(R.drawable.selector_success_click);
			use.setBackgroundResource(R.drawable.selector_use_click);
			version.setBackgroundResource(R.drawable.selector_version_click);
			// This case loads no content; it only opens the sub-menu, whose buttons (esjxmm,
			// eshcmm, jsyzp, yfjs and the others below) do the loading.
			relayout.setVisibility(View.VISIBLE);
			// 易搜机械门户的二级菜单
			break;
		// 二手机械门市
		case R.id.esjxmm:

			// Sub-menu cases change only the body and the sliding position. The button backgrounds
			// and the visible sub-menu are left as the square case set them.
			i = new Intent(this, MachineTradeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			v = getLocalActivityManager().startActivity(
					MachineTradeActivity.class.getName(), i).getDecorView();

			tabcontent.removeAllViews();
			tabcontent.addView(v);

			slidingMenuView.snapToScreen(1);
			break;
		// 二手货车门市
		case R.id.eshcmm:

			i = new Intent(this, TruckTradeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			v = getLocalActivityManager().startActivity(
					TruckTradeActivity.class.getName(), i).getDecorView();

			tabcontent.removeAllViews();
			tabcontent.addView(v);

			slidingMenuView.snapToScreen(1);
			break;
		// 租赁工程机械
		case R.id.zlgcjx:

			// zlgcjx and sskcxx have no Button field in this class. These cases run whenever a
			// clicked view with that ID reaches doClick.
			i = new Intent(this, LeaseMachineActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			v = getLocalActivityManager().startActivity(
					LeaseMachineActivity.class.getName(), i).getDecorView();

			tabcontent.removeAllViews();
			tabcontent.addView(v);

			slidingMenuView.snapToScreen(1);
			break;
		// 驾驶员招聘
		case R.id.jsyzp:

			i = new Intent(this, DriverChooseActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			v = getLocalActivityManager().startActivity(
					DriverChooseActivity.class.getName(), i).getDecorView();

			tabcontent.removeAllViews();
			tabcontent.addView(v);

			slidingMenuView.snapToScreen(1);
			break;
		// 运费计算
		case R.id.yfjs:

			i = new Intent(this, CalculateFreightActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			v = getLocalActivityManager().startActivity(
					CalculateFreightActivity.class.getName(), i).getDecorView();

			tabcontent.removeAllViews();
			tabcontent.addView(v);

			slidingMenuView.snapToScreen(1);
			break;
		// 实时空车信息
		case R.id.sskcxx:

			i = new Intent(this, AideActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			v = getLocalActivityManager().startActivity(
					AideActivity.class.getName(), i).getDecorView();

			tabcontent.removeAllViews();
			tabcontent.addView(v);

			slidingMenuView.snapToScreen(1);
			break;

		// 个人中心
		case R.id.person_center:

			// 说明已经登录，直接加载个人中心
			if (1 == LoginPreference.getInstance(context).getStatus()) {
				// Same login check as the delivery and take cases: only a status of 1 loads the
				// personal center.
				home.setBackgroundResource(R.drawable.selector_home_click);
				about.setBackgroundResource(R.drawable.selector_about_click);
				person_center.setBackgroundResource(R.drawable.btn_menu_my_after);
				feedback.setBackgroundResource(R.drawable.selector_feedback_click);
				level.setBackgroundResource(R.drawable.selector_level_click);
				delivery.setBackgroundResource(R.drawable.selector_delivery_click);
				share.setBackgroundResource(R.drawable.selector_share_click);
				take.setBackgroundResource(R.drawable.selector_take_click);
				success.setBackgroundResource(R.drawable.selector_success_click);
				use.setBackgroundResource(R.drawable.selector_use_click);
				version.setBackgroundResource(R.drawable.selector_version_click);
				square.setBackgroundResource(R.drawable.selector_square_click);
				// 易搜机械门户
				relayout.setVisibility(View.GONE);
				i = new Intent(this, PersonCenterActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				v = getLocalActivityManager().startActivity(
						PersonCenterActivity.class.getName(), i).getDecorView();

				tabcontent.removeAllViews();
				tabcontent.addView(v);

				slidingMenuView.snapToScreen(1);

			} else {
				Utils.showDialog(this, "你还未登录，请登录", "提示");
			}

			break;
		// 我要接货
		case R.id.take:
			// The content is the same as showTHRTab, which flag 2 uses, but this path also checks
			// login and snaps to screen 1.
			if (1 == LoginPreference.getInstance(context).getStatus()) {
				home.setBackgroundResource(R.drawable.selector_home_click);
				about.setBackgroundResource(R.drawable.selector_about_click);
				feedback.setBackgroundResource(R.drawable.selector_feedback_click);
				level.setBackgroundResource(R.drawable.selector_level_click);
				delivery.setBackgroundResource(R.drawable.selector_delivery_click);
				share.setBackgroundResource(R.drawable.selector_share_click);
				take.setBackgroundResource(R.drawable.btn_menu_take_delivery_of_goods_after);
				success.setBackgroundResource(R.drawable.selector_success_click);
				person_center.setBackgroundResource(R.drawable.selector_main_persomcent_click);
				use.setBackgroundResource(R.drawable.selector_use_click);
				version.setBackgroundResource(R.drawable.selector_version_click);
				square.setBackgroundResource(R.drawable.selector_square_click);
				relayout.setVisibility(View.GONE);
				i = new Intent(this, TakeGoodsActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				v = getLocalActivityManager().startActivity(
						TakeGoodsActivity.class.getName(), i).getDecorView();

				tabcontent.removeAllViews();
				tabcontent.addView(v);

				slidingMenuView.snapToScreen(1);
			} else {
				Utils.showDialog(this, "你还未登录，请登录", "提示");
			}
			break;
		// 分享好友
		case R.id.share:

			// Share, feedback, about, use, level and success need no login; each one highlights
			// its own button and loads its activity.
			home.setBackgroundResource(R.drawable.selector_home_click);
			about.setBackgroundResource(R.drawable.selector_about_click);
			feedback.setBackgroundResource(R.drawable.selector_feedback_click);
			level.setBackgroundResource(R.drawable.selector_level_click);
			delivery.setBackgroundResource(R.drawable.selector_delivery_click);
			take.setBackgroundResource(R.drawable.selector_take_click);
			share.setBackgroundResource(R.drawable.btn_menu_share_after);
			success.setBackgroundResource(R.drawable.selector_success_click);
			person_center.setBackgroundResource(R.drawable.selector_main_persomcent_click);
			use.setBackgroundResource(R.drawable.selector_use_click);
			version.setBackgroundResource(R.drawable.selector_version_click);
			square.setBackgroundResource(R.drawable.selector_square_click);
			relayout.setVisibility(View.GONE);
			i = new Intent(this, ShareActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			v = getLocalActivityManager().startActivity(
					ShareActivity.class.getName(), i).getDecorView();

			tabcontent.removeAllViews();
			tabcontent.addView(v);

			slidingMenuView.snapToScreen(1);
			break;
		// 我要反馈
		case R.id.feedback:

			home.setBackgroundResource(R.drawable.selector_home_click);
			about.setBackgroundResource(R.drawable.selector_about_click);
			feedback.setBackgroundResource(R.drawable.btn_menu_feedback_after);
			level.setBackgroundResource(R.drawable.selector_level_click);
			delivery.setBackgroundResource(R.drawable.selector_delivery_click);
			person_center.setBackgroundResource(R.drawable.selector_main_persomcent_click);
			take.setBackgroundResource(R.drawable.selector_take_click);
			share.setBackgroundResource(R.drawable.selector_share_click);
			success.setBackgroundResource(R.drawable.selector_success_click);
			use.setBackgroundResource(R.drawable.selector_use_click);
			version.setBackgroundResource(R.drawable.selector_version_click);
			square.setBackgroundResource(R.drawable.selector_square_click);
			relayout.setVisibility(View.GONE);
			i = new Intent(this, FeedbackActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			v = getLocalActivityManager().startActivity(
					FeedbackActivity.class.getName(), i).getDecorView();

			tabcontent.removeAllViews();
			tabcontent.addView(v);

			slidingMenuView.snapToScreen(1);
			break;

		// 关于我们
		case R.id.about:

			home.setBackgroundResource(R.drawable.selector_home_click);
			about.setBackgroundResource(R.drawable.btn_menu_abuot_after);
			feedback.setBackgroundResource(R.drawable.selector_feedback_click);
			level.setBackgroundResource(R.drawable.selector_level_click);
			delivery.setBackgroundResource(R.drawable.selector_delivery_click);
			person_center.setBackgroundResource(R.drawable.selector_main_persomcent_click);
			take.setBackgroundResource(R.drawable.selector_take_click);
			share.setBackgroundResource(R.drawable.selector_share_click);
			success.setBackgroundResource(R.drawable.selector_success_click);
			use.setBackgroundResource(R.drawable.selector_use_click);
			version.setBackgroundResource(R.drawable.selector_version_click);
			square.setBackgroundResource(R.drawable.selector_square_click);
			relayout.setVisibility(View.GONE);
			i = new Intent(this, AboutActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			v = getLocalActivityManager().startActivity(
					AboutActivity.class.getName(), i).getDecorView();

			tabcontent.removeAllViews();
			tabcontent.addView(v);

			slidingMenuView.snapToScreen(1);
			break;
		// 版本管理
		case R.id.version:

			home.setBackgroundResource(R.drawable.selector_home_click);
			about.setBackgroundResource(R.drawable.selector_about_click);
			feedback.setBackgroundResource(R.drawable.selector_feedback_click);
			level.setBackgroundResource(R.drawable.selector_level_click);
			delivery.setBackgroundResource(R.drawable.selector_delivery_click);
			person_center.setBackgroundResource(R.drawable.selector_main_persomcent_click);
			take.setBackgroundResource(R.drawable.selector_take_click);
			share.setBackgroundResource(R.drawable.selector_share_click);
			success.setBackgroundResource(R.drawable.selector_success_click);
			use.setBackgroundResource(R.drawable.selector_use_click);
			version.setBackgroundResource(R.drawable.btn_menu_version_after);
			square.setBackgroundResource(R.drawable.selector_square_click);
			relayout.setVisibility(View.GONE);

			// Unlike the other cases, version leaves the body unchanged and only starts the update
			// check.
			getVersion();
			break;
		// 使用方向
		case R.id.use:

			home.setBackgroundResource(R.drawable.selector_home_click);
			about.setBackgroundResource(R.drawable.selector_about_click);
			feedback.setBackgroundResource(R.drawable.selector_feedback_click);
			level.setBackgroundResource(R.drawable.selector_level_click);
			delivery.setBackgroundResource(R.drawable.selector_delivery_click);
			person_center.setBackgroundResource(R.drawable.selector_main_persomcent_click);
			take.setBackgroundResource(R.drawable.selector_take_click);
			share.setBackgroundResource(R.drawable.selector_share_click);
			success.setBackgroundResource(R.drawable.selector_success_click);
			use.setBackgroundResource(R.drawable.btn_menu_direction_for_use_after);
			version.setBackgroundResource(R.drawable.selector_version_click);
			square.setBackgroundResource(R.drawable.selector_square_click);
			relayout.setVisibility(View.GONE);
			i = new Intent(this, UseActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			v = getLocalActivityManager().startActivity(UseActivity.class.getName(),
					i).getDecorView();

			tabcontent.removeAllViews();
			tabcontent.addView(v);

			slidingMenuView.snapToScreen(1);
			break;
		// 等级说明
		case R.id.level:

			home.setBackgroundResource(R.drawable.selector_home_click);
			about.setBackgroundResource(R.drawable.selector_about_click);
			feedback.setBackgroundResource(R.drawable.selector_feedback_click);
			level.setBackgroundResource(R.drawable.btn_menu_level_that_after);
			delivery.setBackgroundResource(R.drawable.selector_delivery_click);
			take.setBackgroundResource(R.drawable.selector_take_click);
			person_center.setBackgroundResource(R.drawable.selector_main_persomcent_click);
			share.setBackgroundResource(R.drawable.selector_share_click);
			success.setBackgroundResource(R.drawable.selector_success_click);
			use.setBackgroundResource(R.drawable.selector_use_click);
			version.setBackgroundResource(R.drawable.selector_version_click);
			square.setBackgroundResource(R.drawable.selector_square_click);
			relayout.setVisibility(View.GONE);
			i = new Intent(this, LevelActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			v = getLocalActivityManager().startActivity(
					LevelActivity.class.getName(), i).getDecorView();

			tabcontent.removeAllViews();
			tabcontent.addView(v);

			slidingMenuView.snapToScreen(1);
			break;
		// 成功率
		case R.id.success:

			home.setBackgroundResource(R.drawable.selector_home_click);
			about.setBackgroundResource(R.drawable.selector_about_click);
			feedback.setBackgroundResource(R.drawable.selector_feedback_click);
			level.setBackgroundResource(R.drawable.selector_level_click);
			delivery.setBackgroundResource(R.drawable.selector_delivery_click);
			person_center.setBackgroundResource(R.drawable.selector_main_persomcent_click);
			take.setBackgroundResource(R.drawable.selector_take_click);
			share.setBackgroundResource(R.drawable.selector_share_click);
			success.setBackgroundResource(R.drawable.btn_menu_success_rate_that_after);
			use.setBackgroundResource(R.drawable.selector_use_click);
			version.setBackgroundResource(R.drawable.selector_version_click);
			square.setBackgroundResource(R.drawable.selector_square_click);
			relayout.setVisibility(View.GONE);
			i = new Intent(this, SuccessActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			v = getLocalActivityManager().startActivity(
					SuccessActivity.class.getName(), i).getDecorView();

			tabcontent.removeAllViews();
			tabcontent.addView(v);

			slidingMenuView.snapToScreen(1);
			break;
		}
	}

	/**
	 * Resets the highlight to the home button, hides the sub-menu and loads the search screen. It
	 * is used for flag 0 and by the "com.show.default" receiver.
	 */
	private void showDefaultTab() {
		View  v;
		home.setBackgroundResource(R.drawable.btn_menu_home_page_after);
		about.setBackgroundResource(R.drawable.selector_about_click);
		feedback.setBackgroundResource(R.drawable.selector_feedback_click);
		level.setBackgroundResource(R.drawable.selector_level_click);
		delivery.setBackgroundResource(R.drawable.selector_delivery_click);
		person_center.setBackgroundResource(R.drawable.selector_main_persomcent_click);
		take.setBackgroundResource(R.drawable.selector_take_click);
		share.setBackgroundResource(R.drawable.selector_share_click);
		success.setBackgroundResource(R.drawable.selector_success_click);
		use.setBackgroundResource(R.drawable.selector_use_click);
		version.setBackgroundResource(R.drawable.selector_version_click);
		square.setBackgroundResource(R.drawable.selector_square_click);
		relayout.setVisibility(View.GONE);
		Intent i = new Intent(this, SearchEmptyActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		v = getLocalActivityManager().startActivity(
				SearchEmptyActivity.class.getName(), i).getDecorView();

		tabcontent.removeAllViews();
		tabcontent.addView(v);
	}

	/**
	 * 第二个Tab
	 */
	private void showTWOTab() {
		// Highlights the delivery button but loads MineActivity, whereas the delivery menu case
		// loads MyPositionActivity.
		View  v;
		home.setBackgroundResource(R.drawable.selector_home_click);
		about.setBackgroundResource(R.drawable.selector_about_click);
		feedback.setBackgroundResource(R.drawable.selector_feedback_click);
		level.setBackgroundResource(R.drawable.selector_level_click);
		delivery.setBackgroundResource(R.drawable.btn_menu_delivery_after);
		person_center.setBackgroundResource(R.drawable.selector_main_persomcent_click);
		take.setBackgroundResource(R.drawable.selector_take_click);
		share.setBackgroundResource(R.drawable.selector_share_click);
		success.setBackgroundResource(R.drawable.selector_success_click);
		use.setBackgroundResource(R.drawable.selector_use_click);
		version.setBackgroundResource(R.drawable.selector_version_click);
		square.setBackgroundResource(R.drawable.selector_square_click);
		relayout.setVisibility(View.GONE);
		Intent i = new Intent(this, MineActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		v = getLocalActivityManager().startActivity(MineActivity.class.getName(), i)
				.getDecorView();

		tabcontent.removeAllViews();
		tabcontent.addView(v);
	}

	/**
	 * 第三个Tab
	 */
	private void showTHRTab() {
		// Loads the same screen as the take menu case, without its login check.
		View  v;
		home.setBackgroundResource(R.drawable.selector_home_click);
		about.setBackgroundResource(R.drawable.selector_about_click);
		feedback.setBackgroundResource(R.drawable.selector_feedback_click);
		person_center.setBackgroundResource(R.drawable.selector_main_persomcent_click);
		level.setBackgroundResource(R.drawable.selector_level_click);
		delivery.setBackgroundResource(R.drawable.selector_delivery_click);
		share.setBackgroundResource(R.drawable.selector_share_click);
		take.setBackgroundResource(R.drawable.btn_menu_take_delivery_of_goods_after);
		success.setBackgroundResource(R.drawable.selector_success_click);
		use.setBackgroundResource(R.drawable.selector_use_click);
		version.setBackgroundResource(R.drawable.selector_version_click);
		square.setBackgroundResource(R.drawable.selector_square_click);
		relayout.setVisibility(View.GONE);
		// 加载接货的Activity
		Intent i = new Intent(this, TakeGoodsActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		v = getLocalActivityManager().startActivity(TakeGoodsActivity.class.getName(), i).getDecorView();

		tabcontent.removeAllViews();
		tabcontent.addView(v);
	}

	/**
	 * 按返回键时将应用移到后台
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only a back-key press (ACTION_DOWN) is consumed here. All other keys and actions,
		// including the back-key release, go through the normal dispatch.
		boolean handled = true;
		int keyCode = event.getKeyCode();

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// With false as the argument, the task is moved to the background only if this
			// activity is its root. The activity is not finished, so a later return resumes it
			// with flag already at -1.
			this.moveTaskToBack(false);
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	/**
	 * Created during field initialization with this activity as its argument; the update dialog's
	 * download step uses it.
	 */
	UpdateService updateService = new UpdateService(this);

	/**
	 * Checks the network, shows a progress dialog, then does the HTTP request on NetAide's
	 * executor. The result comes back through handler: message 0 when version data was parsed,
	 * message 1 with the text "加载失败" otherwise. The progress dialog is closed only when the
	 * Handler receives one of these messages.
	 */
	private void getVersion() {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					// The millisecond timestamp is sent as "time", and "skey" is the MD5 string
					// Md5.getMD5Str derives from that same timestamp text.
					String currenttime = new StringBuilder(String
							.valueOf(System.currentTimeMillis())).toString();
					NetAide.HttpArgs ha = new NetAide.HttpArgs();
					ha.put("m", Global.API);
					ha.put("a", Global.CMD_UPDATE);
					ha.put("time", currenttime);
					ha.put("skey", Md5.getMD5Str(currenttime));
					// Blocking network call; it is acceptable only because this Runnable runs off
					// the main thread.
					String result = NetAide.getJSONByPara(ha);
					try {
						JSONObject json_data = new JSONObject(result);
						// getString throws if "status" is missing, and the catch below turns that
						// into message 1. Only the exact string "1" counts as success.
						String status = json_data.getString("status");
						// A missing field in "data" also throws into the catch, so versions is
						// either fully filled or the Handler gets message 1.
						if ("1".equals(status)) {
							versions = new VersionUpdate();
							JSONObject data = json_data.getJSONObject("data");
							versions.setAn_driver(data.getString("an_driver"));
							versions.setAn_driver_content(data
									.getString("an_driver_content"));
							versions.setAn_driver_vesion(data
									.getString("an_driver_vesion"));
							versions.setAn_huo(data.getString("an_huo"));
							versions.setAn_huo__vesion(data
									.getString("an_huo__vesion"));
							versions.setAn_huo_content(data
									.getString("an_huo_content"));

							// Message 0 carries no payload; the Handler reads the parsed result
							// from the versions field instead.
							handler.sendEmptyMessage(0);
						} else {
							handler.obtainMessage(1, "加载失败").sendToTarget();
						}
					} catch (Exception e) {
						// Any failure here, including a null result or bad JSON, ends as the same
						// failure message, so the progress dialog is still closed.
						Log.e("MainActivity", e.getMessage(), e);
						handler.obtainMessage(1, "加载失败").sendToTarget();
						e.printStackTrace();
					}
				}
			});
		} else {
			// With no network, no progress dialog is shown and no request is made.
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs on the UI thread and may
	 * touch dialogs and toasts sent from the worker.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Utils.dismissProgressDialog();

				// Only the an_huo__vesion field is compared, and it must be an integer string.
				vcode = Integer.parseInt(versions.getAn_huo__vesion());
				MUtils.look("后台版本号"+vcode);

				// The comparison is strict. For example, a server value of 12 against an installed
				// 11 opens the update dialog, while 11 against 11 shows the already-latest toast.
				if (vcode > cur_code) {
					Update(versions);
				}else{
					MUtils.toast(context, "当前已经是最新版本");
				}
				break;
			// msg.obj is the failure text put in by the worker; it is cast back to a String for
			// the toast.
			case 1:
				Utils.dismissProgressDialog();
				MUtils.toast(MainActivity.this, (String) msg.obj);

				break;

			default:
				break;
			}
		};
	};

	/** 弹出版本更新对话框 */
	public void Update(final VersionUpdate version) {
		// The dialog text comes from an_huo_content. Confirming starts the download from an_huo;
		// cancelling only closes the dialog.
		Dialog dialog = new AlertDialog.Builder(this).setTitle("系统更新")
				.setMessage(version.getAn_huo_content())

				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A progress dialog is shown before the URL is checked; the else branch
						// closes it if there is nothing to download.
						Utils.showProgressDialog(MainActivity.this, "正在下载",
								"请稍候...");
						String url = version.getAn_huo();
						// The file name is computed before the URL check, which is allowed because
						// getFileName returns null for a null or empty path.
						String filename = getFileName(url);
						MUtils.look("url地址"+url);
						// Both null and the empty string skip the download and show the
						// wrong-download-address toast.
						if (null != url && !"".equals(url)) {
							Log.e("url", url);
							updateService.downFile(url, filename);
						} else {
							Utils.dismissProgressDialog();
							Utils.showToast(MainActivity.this, "下载地址有误");
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();// 创建

		dialog.show();
	}

	/** 从路径中获取文件名称 */
	private String getFileName(String path) {
		// A null or empty path goes straight to the null return below.
		if (null != path && path.length() > 0) {
			int slash = path.lastIndexOf('/');
			// The last '/' must exist and must not be the final character. For example,
			// "a/b/app.apk" has its slash at index 3, so the result is "app.apk", while "a/b/"
			// returns null.
			if ((slash > -1) && (slash < (path.length() - 1))) {
				return path.substring(slash + 1);
			}
		}
		// This null is also returned when the path has no '/' at all, such as "app.apk".
		return null;
	}

}
