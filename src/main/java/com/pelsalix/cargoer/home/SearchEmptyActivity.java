/*
 * Runs a search form for empty vehicles, with a rotating ad banner and a listener for location
 * messages. Start place, end place and vehicle type are each picked in a child activity started
 * for a result, and onActivityResult stores them in fields and labels; the search button checks
 * the labels and passes the six stored values to ResultEmptyActivity. Ads are fetched on a NetAide
 * worker, and message 0 on handler builds the pager on the main thread; an executor created in
 * onStart and shut down in onStop advances the page through scrollHandler. A receiver registered
 * in onCreate and unregistered in onDestroy handles "com.pelsalix.msg" broadcasts.
 */
package com.pelsalix.cargoer.home;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.activitys.GetProActivity;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.adapter.GuanggaoPagerAdapter;
import com.pelsalix.cargoer.been.GuangGaoListpage;
import com.pelsalix.cargoer.config.Global;
import com.pelsalix.cargoer.menuview.SlidingMenuView;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchEmptyActivity extends BaseActivity {
	private Context context = this;

	/**
	 * Codes 20 and 21 both open GetProActivity, so the request code alone decides whether a
	 * returned place fills the start or the end label.
	 */
	private static final int REQUEST_SORT_ADDRS = 20;
	private static final int REQUEST_SORT_ADDRE = 21;
	private static final int REQUEST_SORT_TYPE = 22;
	private TextView tv_start, tv_endt, tv_typec;
	/**
	 * Dialog id handled by onCreateDialog.
	 */
	private static final int DATE_PICKER_ID = 3;

	private ViewPager viewPager;// 广告
	private ImageView imageView;
	/**
	 * One indicator dot per ad page, in the same order as pageViews and Gglist.
	 */
	private ImageView[] imageViews;
	/**
	 * Thumbnail of each ad, by Gglist index; ScrollTask does nothing while this is null or empty.
	 */
	private ArrayList<String> pageViews;
	private LinearLayout group;
	private List<GuangGaoListpage> Gglist;
	private RelativeLayout rl_pager;

	/**
	 * These six values are written only in onActivityResult and sent as extras by the search
	 * button.
	 */
	private String citys, pros;
	private String ftypes, stypes;
	private String citye, proe;

	/**
	 * Copied from MainActivity's static field when the activity is constructed; the header button
	 * snaps it back to screen 0.
	 */
	SlidingMenuView slidingMenuView = MainActivity.slidingMenuView;
	/**
	 * Shared by ScrollTask on the executor thread, scrollHandler and onPageSelected, so automatic
	 * scrolling continues from a page the user picked by hand.
	 */
	private int currentItem = 0;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Built while the activity is constructed on the main thread, so it can change views for the
	 * worker thread in getPagerDate.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Gglist stays null if the fetch threw before assigning it, which hides the
				// banner; an empty list still shows it, with no pages.
				if (Gglist != null) {
					rl_pager.setVisibility(View.VISIBLE);
					setUpViewPager();

				} else {
					rl_pager.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_empty);
		// 注册广播接收器

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelsalix.msg");
		// Must stay paired with unregisterReceiver in onDestroy, since Android throws
		// IllegalArgumentException when unregistering a receiver that is not registered.
		registerReceiver(mReceiver, filter);

		initView();

	}

	@Override
	protected void onStart() {
		// A new executor is made on every start because the previous one was shut down in onStop
		// and a shut-down executor rejects new tasks; the first tick comes after 1 second, then
		// one every 4 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4,
				TimeUnit.SECONDS);
		super.onStart();
	}

	protected void onResume() {
		// Copies the stored login uid, device id and user name into Global statics on every
		// resume, and marks HomeActivity.isHome while this screen is in front.
		HomeActivity.isHome = true;
		Global.uid = LoginPreference.getInstance(context).getUid();
		Global.mDeviceID = LoginPreference.getInstance(context).getDeviceID();
		Global.loginUname = LoginPreference.getInstance(context).getUsername();

		super.onResume();
	}

	protected void onPause() {
		HomeActivity.isHome = false;
		super.onPause();
	}

	protected void onStop() {
		// Shutdown stops any further periodic runs; a run already in progress may still post one
		// page change.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onStop();
	}

	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void initView() {
		tv_start = (TextView) findViewById(R.id.tv_startedt);
		tv_endt = (TextView) findViewById(R.id.tv_endedt);
		tv_typec = (TextView) findViewById(R.id.tv_typeedt);
		rl_pager =  (RelativeLayout) findViewById(R.id.rl_pager);
		viewPager = (ViewPager) findViewById(R.id.vp);
		group = (LinearLayout) findViewById(R.id.viewGroup);
		// Loads the banner with "0" as both the province and the city argument.
		getPagerDate("0", "0");
	}

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog = null;
		switch (id) {
		// Opens on today's date; any other id returns null.
		case DATE_PICKER_ID:
			final Calendar cal = Calendar.getInstance();
			final int curYear = cal.get(Calendar.YEAR);
			final int curMonth = cal.get(Calendar.MONTH);
			final int curDay = cal.get(Calendar.DAY_OF_MONTH);

			dialog = new DatePickerDialog(context, onDateSetListener, curYear,
					curMonth, curDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Place pickers answer with result code 21, and the type picker answers request 22 with
		// code 23; other combinations are ignored. Example: request 21 with code 21 sets the end
		// label to proe, two spaces, then citye.
		if (resultCode == 21) {
			if (requestCode == REQUEST_SORT_ADDRS && data != null) {
				pros = data.getStringExtra("pro");
				citys = data.getStringExtra("city");
				tv_start.setText(pros + "  " + citys);
			} else if (requestCode == REQUEST_SORT_ADDRE && data != null) {
				proe = data.getStringExtra("pro");
				citye = data.getStringExtra("city");
				tv_endt.setText(proe + "  " + citye);
			}
		} else if (requestCode == REQUEST_SORT_TYPE && resultCode == 23) {
			if (data != null) {
				ftypes = data.getStringExtra("ftype");
				stypes = data.getStringExtra("stype");
				tv_typec.setText(ftypes + "-" + stypes);

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.search_head_lbtn:
			slidingMenuView.snapToScreen(0);
			break;
		case R.id.ry_start:
			MUtils.startActivityForResult(this, GetProActivity.class,
					REQUEST_SORT_ADDRS);
			break;
		case R.id.ry_end:
			MUtils.startActivityForResult(this, GetProActivity.class,
					REQUEST_SORT_ADDRE);
			break;
		case R.id.ry_typc:
			MUtils.startActivityForResult(this, GetCheTypeActivity2.class,
					REQUEST_SORT_TYPE);
			break;
		case R.id.home_yuyue:
			// Status 1 is required to open YuyueActivity; any other status only shows a dialog
			// asking the user to log in.
			if (1 == LoginPreference.getInstance(context).getStatus()) {
				MUtils.startActivity(context, YuyueActivity.class);
			} else {
				Utils.showDialog(context, "你还未登录，请登录", "提示");
			}
			break;
		case R.id.home_sousuo:
			MUtils.startActivity(context, SearchHomeActivity.class);
			break;
		case R.id.searchempty_search:
			// Validation reads the labels, not the fields; each label is set together with its
			// fields in onActivityResult. Only the first missing item, in start, end, type order,
			// is reported.
			if (TextUtils.isEmpty(tv_start.getText().toString().trim())) {
				MUtils.toast(context, "请选择起点");
				return;
			}
			if (TextUtils.isEmpty(tv_endt.getText().toString().trim())) {
				MUtils.toast(context, "请选择终点");
				return;
			}
			if (TextUtils.isEmpty(tv_typec.getText().toString().trim())) {
				MUtils.toast(context, "请选择车辆类型");
				return;
			}
			Intent intent = new Intent(context, ResultEmptyActivity.class);
			intent.putExtra("pros", pros);
			intent.putExtra("citys", citys);
			intent.putExtra("proe", proe);
			intent.putExtra("citye", citye);
			intent.putExtra("ftypes", ftypes);
			intent.putExtra("stypes", stypes);
			startActivity(intent);
			// Only the labels are cleared, and the fields keep their values; the next search still
			// needs fresh picks, because the labels are what is checked.
			tv_start.setText("");
			tv_endt.setText("");
			tv_typec.setText("");
			break;

		default:
			break;
		}
	}

	
	/**
	 * Runs on the executor thread, where views must not be touched, so it only advances the index
	 * and posts to scrollHandler. Example: with 3 ads and currentItem 2, (2 + 1) % 3 gives 0 and
	 * the banner wraps to the first page.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (viewPager) {
				// 广告尚未加载时跳过
				if (pageViews == null || pageViews.size() == 0) {
					return;
				}
				currentItem = (currentItem + 1) % pageViews.size();
				scrollHandler.obtainMessage().sendToTarget();
			}

		}

	}
	/**
	 * Runs on the main thread; setCurrentItem raises onPageSelected, which moves the highlighted
	 * dot.
	 */
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}

	};

	/**
	 * 接收车主发送的位置信息
	 */
	private String locationJson;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			// Acts only when the JSON in extra "s" has both map_lat and map_lng; a parse error is
			// logged and nothing is shown.
			if (intent.getAction().equals("com.pelsalix.msg")) {
				locationJson = intent.getStringExtra("s");
				if (locationJson != null) {
					try {
						JSONObject jo = new JSONObject(locationJson);
						if (jo.has("map_lat") && jo.has("map_lng")) {
							latString = jo.getString("map_lat");
							lonString = jo.getString("map_lng");
							final Dialog dialog = new Dialog(context,
									R.style.MyDialog);
							dialog.setContentView(R.layout.my_dailog);
							TextView dai_tv = (TextView) dialog
									.findViewById(R.id.dailog_tv);
							dai_tv.setText("车主给你发送了他的位置");
							Button dai_ok = (Button) dialog
									.findViewById(R.id.dailog_ok);
							dai_ok.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The start point is the device's position from Global, turned
									// into text by concatenation; the end point is read from
									// latString and lonString when the button is clicked, so a
									// later broadcast changes what an earlier dialog opens.
									Bundle bundl = new Bundle();
									bundl.putString("smap_lng", Global.map_lng
											+ "");
									bundl.putString("smap_lat", Global.map_lat
											+ "");
									bundl.putString("emap_lng", lonString);
									bundl.putString("emap_lat", latString);
									MUtils.startActivity(
											SearchEmptyActivity.this,
											SearchLineActivity.class, bundl);
									dialog.dismiss();
								}
							});
							Button dai_cancel = (Button) dialog
									.findViewById(R.id.dailog_cancel);
							dai_cancel.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}
	};
	/**
	 * Written by mReceiver and read by the location dialog's OK button.
	 */
	private String latString;
	private String lonString;

	/**
	 * 分页滑动监听
	 * 
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps currentItem in step with the page being shown, then marks the selected dot as
			// current and every other dot as other.
			currentItem = position;
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setImageDrawable(getResources()
						.getDrawable(R.drawable.switch_current_icon));
				if (position != i) {
					imageViews[i].setImageDrawable(getResources().getDrawable(
							R.drawable.switch_other_icon));
				}
			}
		}

	}

	/**
	 * Shows a progress dialog and fetches the ad list off the main thread. Any exception is
	 * logged, message 0 is sent and the dialog is dismissed either way. With no network it only
	 * shows a dialog and sends no message, so the banner's visibility is left as the layout sets
	 * it.
	 */
	private void getPagerDate(final String proStrs, final String cityStrs) {
		if (Utils.isNetworkAvailable(SearchEmptyActivity.this)) {
			Utils.showProgressDialog(SearchEmptyActivity.this,
					R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {

				public void run() {
					try {
						Gglist = service.getGuanggaoList(proStrs, cityStrs);

					} catch (Exception e) {
						Log.e("SearchEmptyActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(SearchEmptyActivity.this, "您的网络无链接", "提示");
		}
	}

	/**
	 * 初始化Viewpager页面
	 */
	private final void setUpViewPager() {
		// Clears old dots first, so calling this again does not add a second set.
		group.removeAllViews();
		pageViews = new ArrayList<String>();
		for (int i = 0; i < Gglist.size(); i++) {
			pageViews.add(Gglist.get(i).getAd_thumb());
		}
		viewPager.setAdapter(new GuanggaoPagerAdapter(context, pageViews,
				Gglist));

		// The first dot starts as current, to match page 0 shown by a new adapter.
		imageViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			imageView.setPadding(5, 4, 5, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.switch_current_icon));
			} else {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.switch_other_icon));
			}
			group.addView(imageViews[i]);
		}

		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// On down, move and up, the touched view asks its parents not to intercept, so enclosing
		// views such as the sliding menu do not take the swipe; returning false lets the ViewPager
		// handle the event.
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			PointF downP = new PointF();
			PointF curP = new PointF();

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				if (act == MotionEvent.ACTION_DOWN
						|| act == MotionEvent.ACTION_MOVE
						|| act == MotionEvent.ACTION_UP) {
					((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
					if (downP.x == curP.x && downP.y == curP.y) {
						return false;
					}
				}
				return false;

			}

		});
	}
	
}
