/*
 * Shows machine lease offers and lease requests in two switchable ListViews, both sharing a header
 * with an auto-rotating ad carousel. A drop-down panel (dlayout) is reused for three filters:
 * machine subtype, area (province and city read from an assets XML file) and tonnage. Each pick
 * stores a filter field and re-queries the tab selected by flag. Every fetch runs through NetAide,
 * writes its result into Gglist, Cslist or Qglist, and posts code 0, 1 or 2 to handler, which
 * binds the data on the main thread. An executor started in onStart and shut down in onStop
 * advances currentItem every 4 seconds, and scrollHandler applies that index to the ViewPager.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.adapter.ChuZuAdapter;
import com.pelsalix.cargoer.adapter.GuanggaoPagerAdapter;
import com.pelsalix.cargoer.adapter.QiuZuAdapter;
import com.pelsalix.cargoer.been.ChuShou;
import com.pelsalix.cargoer.been.GuangGaoListpage;
import com.pelsalix.cargoer.been.ProAndCity;
import com.pelsalix.cargoer.been.Qiugou;
import com.pelsalix.cargoer.menuview.SlidingMenuView;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.PullParseUtil;
import com.pelsalix.cargoer.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LeaseMachineActivity extends BaseActivity {
	private Context context = this;
	private LinearLayout dlayout;
	private LinearLayout leftlayout;
	private LinearLayout rightlayout;
	private Button chuzu_btn; // 出租按钮
	private Button qiuzu_btn;// 求租按钮
	private Button right_btn;// 右上角发布查看
	
	private LinearLayout type_btn;// 下拉框按钮
	private LinearLayout area_btn;// 下拉框按钮
	private LinearLayout dunwei;// 下拉框按钮
	private TextView type_tv;
	private TextView area_tv;
	private TextView dunwei_tv;

	private ListView mListView;
	private ListView mListView2;
	
	
	//轮播的广告页
	private View headView;
	private ViewPager viewPager;
	private LinearLayout group;
	private ArrayList<String> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;

	/**
	 * Copied from MainActivity's static field when this activity is constructed, so it holds
	 * whatever menu instance existed at that moment; the left header button uses it to slide back
	 * to screen 0.
	 */
	SlidingMenuView slidingMenuView = MainActivity.slidingMenuView;
	/**
	 * Shared option buffer for the subtype and tonnage panels; doClick clears and refills it
	 * before each initList call, so only one option set is ever in it.
	 */
	private ArrayList<String> strlist = new ArrayList<String>();
	/**
	 * Created in onStart and shut down in onStop, so each visible period gets a fresh executor.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	// ViewPager当前页
	private int currentItem = 0;

	private String stype;
	/**
	 * Sent as the category argument of every list query; each assignment in this class sets it to
	 * the same value, so only province, city, stype and dunweistr actually vary.
	 */
	private String ftype = "机械";
	private String province;
	private String city;

	private String dunweistr;

	/**
	 * 0 means the lease-offer tab (mListView, Cslist) and 1 the lease-request tab (mListView2,
	 * Qglist); the filter click handlers read it to decide which query to reissue.
	 */
	private int flag = 0;
	
	private List<GuangGaoListpage> Gglist; // 轮播广告
	private List<ChuShou> Cslist; // 出租信息
	private List<Qiugou> Qglist; // 求购信息

	/**
	 * Created during field initialisation on the main thread, so messages from the network
	 * Runnables are handled there and adapters are set on the UI thread. Code 0 rebuilds the
	 * carousel, 1 binds lease offers, 2 binds lease requests; a null list toasts for 1 and 2 but
	 * silently keeps the old carousel for 0.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (Gglist != null) {
					setUpViewPager();
				}
				break;
			case 1:
				/**
				 * 出租格式
				 */
				if (Cslist != null) {
					// A new adapter is built on every result, so the list always shows exactly the
					// latest fetch.
					mListView.setAdapter(new ChuZuAdapter(context, Cslist));
				} else {
					MUtils.toast(context, "暂时没有出租信息");
				}
				break;
			case 2:
				/**
				 * 求租格式
				 */
				if (Qglist != null) {
					mListView2.setAdapter(new QiuZuAdapter(context, Qglist));
				} else {
					MUtils.toast(context, "暂时没有求租信息");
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
		setContentView(R.layout.activity_lease_machine);
		initViews();

	}

	/**
	 * Header views are attached here, before any adapter is set; adapters only arrive later
	 * through handler once the first fetches return.
	 */
	private void initViews() {
		dlayout = (LinearLayout) findViewById(R.id.llayout_dialog);
		// The filter panel starts hidden and is only shown by the type, area and tonnage buttons
		// in doClick.
		dlayout.setVisibility(View.GONE);

		leftlayout = (LinearLayout) findViewById(R.id.address_pro_list);
		rightlayout = (LinearLayout) findViewById(R.id.address_city_list);

		chuzu_btn = (Button) findViewById(R.id.machine_zr);
		qiuzu_btn = (Button) findViewById(R.id.machine_qg);
		right_btn = (Button) findViewById(R.id.machine_head_rbtn);

		type_btn = (LinearLayout) findViewById(R.id.type);
		dunwei = (LinearLayout) findViewById(R.id.dunwei);
		area_btn = (LinearLayout) findViewById(R.id.area);

		type_tv = (TextView) findViewById(R.id.type_tv);
		area_tv = (TextView) findViewById(R.id.area_tv);
		dunwei_tv = (TextView) findViewById(R.id.dunwei_tv);

		mListView = (ListView) findViewById(R.id.listView_machine);
		mListView2 = (ListView) findViewById(R.id.listView_machine2);
		
		// One inflated header is added to both lists, so viewPager and group are looked up once
		// from it and serve whichever tab is visible.
		headView = LayoutInflater.from(context).inflate(R.layout.view_viewpager_list, null);
		mListView.addHeaderView(headView);
		mListView2.addHeaderView(headView);
		viewPager = (ViewPager) headView.findViewById(R.id.vp);
		group = (LinearLayout) headView.findViewById(R.id.viewGroup);
		
		/** 得到广告轮播 */
		getPagerDate("0", "0");

		/** 出租的ListView */
		transfer();

	}

	/**
	 * 出租栏目显示
	 */
	private void transfer() {
		// Runs on every tap of the lease-offer button, even when that tab is already shown, so the
		// filters reset and the list is refetched each time.
		flag = 0;
		right_btn.setText("我要出租");

		// Switching tabs clears the area, subtype and tonnage filters. ftype goes back to the
		// fixed category.
		province = null;
		city = null;
		ftype = "机械";
		stype = null;
		dunweistr = null;
		
		type_tv.setText("机械类型");
		area_tv.setText("区域");
		dunwei_tv.setText("吨位");
		
		mListView.setVisibility(View.VISIBLE);
		mListView2.setVisibility(View.GONE);
		chuzu_btn.setBackgroundResource(R.drawable.selector_leasemachine_chuzu_click);
		qiuzu_btn.setBackgroundResource(R.drawable.selector_leasemachine_qiuzub_click);
		
		// Only ftype is non-null here, so this requests the unfiltered lease-offer list.
		getCZListViewDate(province, city , ftype, stype, dunweistr);
		
	}

	/**
	 * 求租栏目显示
	 */
	private void askBuy() {
		flag = 1;
		right_btn.setText("我要求租");

		province = null;
		city = null;
		ftype = "机械";
		stype = null;
		dunweistr = null;

		type_tv.setText("机械类型");
		area_tv.setText("区域");
		dunwei_tv.setText("吨位");
		
		mListView2.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		chuzu_btn.setBackgroundResource(R.drawable.selector_leasemachine_chuzub_click);
		qiuzu_btn.setBackgroundResource(R.drawable.selector_leasemachine_qiuzu_click);
		
		getQZListViewDate(province, city , ftype, stype, dunweistr);
		
	}
	
	/**
	 * 得到广告轮播
	 * @param proStrs 省
	 * @param cityStrs 市
	 */
	private void getPagerDate(final String proStrs,final String cityStrs) {
		// Without a network the method only shows a dialog; no fetch is started, no message is
		// posted and both lists keep their old content.
		if (Utils.isNetworkAvailable(LeaseMachineActivity.this)) {
			Utils.showProgressDialog(LeaseMachineActivity.this,
					R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {
				public void run() {
					try {
						// If the call throws, the assignment never happens and Gglist keeps its
						// previous value, so handler redraws the old carousel (or nothing if it
						// was still null).
						Gglist = service.getGuanggaoList(proStrs, cityStrs);
					} catch (Exception e) {
						Log.e("LeaseMachineActivity", e.getMessage(), e);
					}
					// Posted after the try in both the success and failure paths, so handler
					// always runs once per started fetch; the progress dialog is dismissed right
					// after.
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}

			});
		} else {
			Utils.showDialog2(LeaseMachineActivity.this, "您的网络无链接", "提示");
		}
	}

	/**
	 * 得到出租ListView
	 * @param provincec 省
	 * @param cityc 市
	 * @param ftypec 机械类型
	 * @param stypec 机械小类
	 * @param dunwei 吨位
	 */
	private void getCZListViewDate(final String provincec,final String cityc,final String ftypec
			,final String stypec, final String dunwei) {
		if (Utils.isNetworkAvailable(LeaseMachineActivity.this)) {
			Utils.showProgressDialog(LeaseMachineActivity.this,
					R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {
				public void run() {
					try {
						// A failed call leaves Cslist as it was, so code 1 then rebinds the
						// previous list or toasts if none was ever loaded.
						Cslist = service.getChushouList(provincec, cityc,ftypec, stypec, dunwei);
					} catch (Exception e) {
						Log.e("MachineTradeActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(1);
					Utils.dismissProgressDialog();
				}

			});
		} else {
			Utils.showDialog2(LeaseMachineActivity.this, "您的网络无链接", "提示");
		}
	}

	/**
	 * 得到求租ListView
	 * @param provinceq 省
	 * @param cityq 市
	 * @param ftypeq 机械类型
	 * @param stypeq 机械小类
	 * @param dunwei 吨位
	 */
	private void getQZListViewDate(final String provinceq,final String cityq,final String ftypeq
			,final String stypeq, final String dunwei) {
		if (Utils.isNetworkAvailable(LeaseMachineActivity.this)) {
			Utils.showProgressDialog(LeaseMachineActivity.this,
					R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {
				public void run() {
					try {
						// Same pattern as the lease-offer fetch, but it fills Qglist and posts
						// code 2.
						Qglist = service.getQiugouList(provinceq, cityq, ftypeq, stypeq, dunwei);
					} catch (Exception e) {
						Log.e("LeaseMachineActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(2);
					Utils.dismissProgressDialog();
				}

			});
		} else {
			Utils.showDialog2(LeaseMachineActivity.this, "您的网络无链接", "提示");
		}
	}
	
	//viewpager的图片轮播
	private final void setUpViewPager() {
		// Rebuilds the indicator dots from scratch so their count matches the newly loaded ad
		// list; the first dot starts as current.
		group.removeAllViews();
		// Once this is non-empty, ScrollTask stops skipping and begins rotating pages.
		pageViews = new ArrayList<String>();
		for (int i = 0; i < Gglist.size(); i++) {
			// Only the thumbnail strings go into pageViews, but the full Gglist is also passed to
			// the adapter alongside them.
			pageViews.add(Gglist.get(i).getAd_thumb());
		}
		viewPager.setAdapter(new GuanggaoPagerAdapter(context,pageViews,Gglist));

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

		// 添加个监听器，监听ViewPager的变化，选中某个，背景图做出选中的变化
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// 监听用户的触摸动作
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				PointF downP = new PointF();
				PointF curP = new PointF();

				int act = event.getAction();
				if (act == MotionEvent.ACTION_DOWN
						|| act == MotionEvent.ACTION_MOVE
						|| act == MotionEvent.ACTION_UP) {

					// 通知父view不拦截子view事件
					((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
					if (downP.x == curP.x && downP.y == curP.y) {

					}
				}
				return false;
			}
		});
	}

	/**
	 * 获得所有省市
	 * */
	private void getAllPro() {
		// 这里获取到的是整个城市类别表格所有的data
		InputStream is = null;
		try {
			is = getResources().getAssets().open("aa/area.xml");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		PullParseUtil parseUtil = new PullParseUtil();
		try {
			proAndCitiesList = parseUtil.parseXmlByPull(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initPro();
	}
	

	/**
	 * Row order in the left column matches the index order of this list, which initCity relies on
	 * when it receives the tapped row's position.
	 */
	private List<ProAndCity> proAndCitiesList;

	/**
	 * Fills the left column with provinces and empties both columns first. A tap repaints every
	 * row so only the tapped one is highlighted, stores the province ("全部" becomes null, meaning
	 * no filter) and shows that province's cities; no query is sent until a city is picked.
	 */
	protected void initPro() {
		final ArrayList<LinearLayout> pro_checks = new ArrayList<LinearLayout>();

		ArrayList<String> provins = new ArrayList<String>();
		for (int i = 0; i < proAndCitiesList.size(); i++) {
			provins.add(i, proAndCitiesList.get(i).getProvice());
		}
		leftlayout.removeAllViews();
		rightlayout.removeAllViews();

		for (int j = 0; j < provins.size(); j++) {
			View pro_item = View.inflate(this, R.layout.address_list_pro_item,
					null);
			final TextView pro_item_tv = (TextView) pro_item
					.findViewById(R.id.pro_item_tv);
			pro_item_tv.setText(provins.get(j));
			final LinearLayout pro_item_ll = (LinearLayout) pro_item
					.findViewById(R.id.pro_item_ll);

			pro_checks.add(pro_item_ll);
			final int position = j;
			pro_item_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < pro_checks.size(); i++) {
						LinearLayout checkView = pro_checks.get(i);
						if (i == position) {
							checkView
									.setBackgroundResource(R.drawable.btn_van_type_after);
						} else {
							checkView
									.setBackgroundResource(R.drawable.btn_van_type);
						}
					}
					if("全部".equals(pro_item_tv.getText().toString())){
						province = null;
					}else{
					province = pro_item_tv.getText().toString();
					}
					initCity(position);
				}
			});

			leftlayout.addView(pro_item);

		}
	}

	/**
	 * A province with a null or empty city list clears the right column and returns, so nothing
	 * can be picked and no refresh is issued for it.
	 */
	public void initCity(int provinceIndex) {
		final ArrayList<LinearLayout> city_checks = new ArrayList<LinearLayout>();

		ArrayList<String> cits = new ArrayList<String>();
		if (proAndCitiesList.get(provinceIndex).getCitys() == null
				|| proAndCitiesList.get(provinceIndex).getCitys().size() <= 0) {
			rightlayout.removeAllViews();
			return;
		}
		for (int i = 0; i < proAndCitiesList.get(provinceIndex).getCitys().size(); i++) {
			cits.add(i, proAndCitiesList.get(provinceIndex).getCitys().get(i));
		}

		rightlayout.removeAllViews();
		for (int j = 0; j < cits.size(); j++) {
			View city_item = View.inflate(this, R.layout.address_list_city_item,
					null);
			final TextView city_item_tv = (TextView) city_item
					.findViewById(R.id.city_item_tv);
			city_item_tv.setText(cits.get(j));
			LinearLayout city_item_ll = (LinearLayout) city_item
					.findViewById(R.id.city_item_ll);

			city_checks.add(city_item_ll);
			final int position = j;
			city_item_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < city_checks.size(); i++) {
						LinearLayout checkView = city_checks.get(i);
						if (i == position) {
							checkView.setBackgroundColor(
									LeaseMachineActivity.this.getResources()
											.getColor(R.color.绿黄色));
						} else {
							checkView.setBackgroundColor(
									LeaseMachineActivity.this.getResources()
											.getColor(R.color.backgroup));
						}
					}
					// Choosing "全部" clears the city filter but still writes "全部" into the area
					// label so the user sees the choice.
					if("全部".equals(city_item_tv.getText().toString())){
						city = null;
						area_tv.setText("全部");
					}else{
						city =city_item_tv.getText().toString();
						area_tv.setText(city);
					}
					
					// A city pick refreshes the carousel for the chosen province and city, then
					// hides the panel and refetches only the list of the active tab.
					getPagerDate(province,city );//刷新图片轮播
					if(flag == 0){
						area_btn
						.setBackgroundResource(R.drawable.selector_typeprice_click);
				dlayout.setVisibility(View.GONE);
				
				// The old list is emptied before the new fetch later replaces the field with a
				// fresh result.
				if (Cslist != null && Cslist.size() > 0) {
					Cslist.clear();
				}
						getCZListViewDate(province, city , ftype, stype, dunweistr);
					}else if(flag == 1){
						area_btn
						.setBackgroundResource(R.drawable.selector_typeprice_click);
				dlayout.setVisibility(View.GONE);
				
				if (Qglist != null && Qglist.size() > 0) {
					Qglist.clear();
				}
						getQZListViewDate(province, city , ftype, stype, dunweistr);
					}
				}
			});

			rightlayout.addView(city_item);

		}
	}

	/**
	 * Generic one-column picker that reuses the city row layout in the right column and empties
	 * the left one. num 1 means machine subtype and num 2 means tonnage; combined with flag this
	 * selects one of four branches, each storing the filter, updating its button and label, hiding
	 * the panel and refetching the current tab.
	 */
	public void initList(ArrayList<String> cits, final int num) {
		final ArrayList<LinearLayout> city_checks = new ArrayList<LinearLayout>();

		leftlayout.removeAllViews();
		rightlayout.removeAllViews();
		for (int j = 0; j < cits.size(); j++) {

			View city_item = View.inflate(LeaseMachineActivity.this,R.layout.address_list_city_item, null);
			final TextView city_item_tv = (TextView) city_item
					.findViewById(R.id.city_item_tv); 
			city_item_tv.setText(cits.get(j)); 
			LinearLayout city_item_ll = (LinearLayout) city_item
					.findViewById(R.id.city_item_ll); 

			city_checks.add(city_item_ll);
			final int position = j;
			city_item_ll.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					for (int i = 0; i < city_checks.size(); i++) {
						LinearLayout checkView = city_checks.get(i);
						if (i == position) {
							checkView.setBackgroundColor(LeaseMachineActivity.this
									.getResources().getColor(R.color.绿黄色));
						} else {
							checkView.setBackgroundColor(LeaseMachineActivity.this
									.getResources().getColor(R.color.backgroup));
						}
					}

					if (flag == 0 && num == 1) { /** 出租机械小类*/
						// The subtype label is sent exactly as shown, including the "不限" option;
						// unlike tonnage, it is not mapped to null.
						stype = city_item_tv.getText().toString();
						type_btn
								.setBackgroundResource(R.drawable.selector_typeprice_click);
						type_tv.setText(stype);
						dlayout.setVisibility(View.GONE);
						
						if (Cslist != null && Cslist.size() > 0) {
							Cslist.clear();
						}
						getCZListViewDate(province, city , ftype, stype, dunweistr);
					} else if (flag == 1 && num == 1) { /** 求租机械小类*/
						stype = city_item_tv.getText().toString();
						type_btn
								.setBackgroundResource(R.drawable.selector_typeprice_click);
						type_tv.setText(stype);
						dlayout.setVisibility(View.GONE);
						
						if (Qglist != null && Qglist.size() > 0) {
							Qglist.clear();
						}
						getQZListViewDate(province, city , ftype, stype, dunweistr);
					} else if (flag == 0 && num == 2) {  /** 出租的吨位*/
						// The label is read and displayed first because the chain below overwrites
						// dunweistr with a code. For example, tapping "20-25吨" shows "20-25吨" in
						// dunwei_tv and sends "2"; "全部" sends null, meaning no tonnage filter.
						dunweistr = city_item_tv.getText().toString();
						dunwei
								.setBackgroundResource(R.drawable.selector_typeprice_click);
						dunwei_tv.setText(dunweistr);
						dlayout.setVisibility(View.GONE);
						
						if (Cslist != null && Cslist.size() > 0) {
							Cslist.clear();
						}
						if("全部".equals(dunweistr)){
							dunweistr = null;
						}
						else if ("20吨以下".equals(dunweistr)) {
							dunweistr = "1";
						} else if ("20-25吨".equals(dunweistr)) {
							dunweistr = "2";
						} else if ("25-35吨".equals(dunweistr)) {
							dunweistr = "3";
						} else if ("35吨以上".equals(dunweistr)) {
							dunweistr = "4";
						}
						
						getCZListViewDate(province, city , ftype, stype, dunweistr);
					} else if (flag == 1 && num == 2) { /** 求租的吨位*/
						// Same label-to-code mapping as the lease-offer branch, applied before the
						// lease-request query.
						dunweistr = city_item_tv.getText().toString();
						dunwei
								.setBackgroundResource(R.drawable.selector_typeprice_click);
						dunwei_tv.setText(dunweistr);
						dlayout.setVisibility(View.GONE);
						
						if (Qglist != null && Qglist.size() > 0) {
							Qglist.clear();
						}
						
						if("全部".equals(dunweistr)){
							dunweistr = null;
						}else if ("20吨以下".equals(dunweistr)) {
							dunweistr = "1";
						} else if ("20-25吨".equals(dunweistr)) {
							dunweistr = "2";
						} else if ("25-35吨".equals(dunweistr)) {
							dunweistr = "3";
						} else if ("35吨以上".equals(dunweistr)) {
							dunweistr = "4";
						}
						
						getQZListViewDate(province, city , ftype, stype, dunweistr);
					}
				}
			});

			rightlayout.addView(city_item);

		}
		
		
	}


	@Override
	protected void onResume() {
		// Sets the static flag before calling super and clears it again in onPause, so it stays
		// true only while this screen is in the foreground.
		HomeActivity.isHome = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		HomeActivity.isHome = false;
		super.onPause();
	}

	@Override
	protected void onStart() {
		// First tick comes 1 second after start, then one every 4 seconds at a fixed rate.
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(
				new ScrollTask(), 1, 4,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Stops further ticks while the screen is hidden; onStart creates a new executor when it
		// returns.
		scheduledExecutorService.shutdown();
		super.onStop();
	}
	
	/**
	 * Routes clicks by view id: the menu button, the publish button, the two tab buttons and the
	 * three filter toggles that share dlayout.
	 */
	public void doClick(View view) {

		switch (view.getId()) {
		case R.id.machine_head_lbtn:
			slidingMenuView.snapToScreen(0);
			break;
		case R.id.machine_head_rbtn:
			// Publishing needs a non-empty stored name; without one the user is only prompted and
			// nothing is opened.
			if (TextUtils.isEmpty(LoginPreference.getInstance(context)
					.getMyname())) {
				MUtils.toast(context, "请到个人中心完善资料");
				return;
			}
			// The button text set by transfer or askBuy doubles as tab state and decides which
			// publish screen opens.
			if("我要出租".equals(right_btn.getText().toString())){
				MUtils.startActivity(context,IWantLeaseMachineActivity.class);
				if ((dlayout.getVisibility()) == View.VISIBLE) {
					dlayout.setVisibility(View.GONE);
				}
			}else if("我要求租".equals(right_btn.getText().toString())){
				MUtils.startActivity(context,IWantAskLeaseMachineActivity.class);
				if ((dlayout.getVisibility()) == View.VISIBLE) {
					dlayout.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.machine_zr:
			transfer();
			break;
		case R.id.machine_qg:
			askBuy();
			break;
		case R.id.type:
			// While the panel is open, any of the three filter buttons just closes it, whichever
			// filter it shows; otherwise this button is highlighted, the other two are reset, the
			// panel is filled and then shown.
			if ((dlayout.getVisibility()) == View.VISIBLE) {
				type_btn
						.setBackgroundResource(R.drawable.selector_typeprice_click);
				dlayout.setVisibility(View.GONE);
			} else {
				type_btn.setBackgroundResource(R.drawable.btn_price_after);
				area_btn
						.setBackgroundResource(R.drawable.selector_typeprice_click);
				dunwei
						.setBackgroundResource(R.drawable.selector_typeprice_click);
				strlist.clear();
				// The first subtype option; initList sends it unchanged as stype.
				strlist.add("不限");
				strlist.add("挖掘机");
				strlist.add("装载机");
				strlist.add("推土机");
				strlist.add("压路机");
				strlist.add("摊铺机");
				strlist.add("平地机");
				strlist.add("铣刨机");
				strlist.add("旋挖钻");
				strlist.add("其他");
				initList(strlist, 1);
				dlayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.area:
			if ((dlayout.getVisibility()) == View.VISIBLE) {
				area_btn
						.setBackgroundResource(R.drawable.selector_typeprice_click);
				dlayout.setVisibility(View.GONE);
			} else {
				area_btn.setBackgroundResource(R.drawable.btn_price_after);
				type_btn
						.setBackgroundResource(R.drawable.selector_typeprice_click);
				dunwei
						.setBackgroundResource(R.drawable.selector_typeprice_click);
				// Rebuilds the province column from the XML each time; the city column stays empty
				// until a province is tapped.
				getAllPro();
				dlayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.dunwei:
			if ((dlayout.getVisibility()) == View.VISIBLE) {
				dunwei
						.setBackgroundResource(R.drawable.selector_typeprice_click);
				dlayout.setVisibility(View.GONE);
			} else {
				dunwei.setBackgroundResource(R.drawable.btn_price_after);
				type_btn
						.setBackgroundResource(R.drawable.selector_typeprice_click);
				area_btn
						.setBackgroundResource(R.drawable.selector_typeprice_click);
				strlist.clear();
				strlist.add("全部");
				strlist.add("20吨以下");
				strlist.add("20-25吨");
				strlist.add("25-35吨");
				strlist.add("35吨以上");
				initList(strlist, 2);
				dlayout.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps currentItem and the dots in step with the page shown, so manual swipes also move the
	 * rotation's starting point.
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
			currentItem = position;
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setImageDrawable(getResources()
						.getDrawable(R.drawable.switch_current_icon));
				// 不是当前选中的page，其小圆点设为未选中图标
				if (position != i) {
					imageViews[i].setImageDrawable(getResources().getDrawable(
							R.drawable.switch_other_icon));
				}
			}

		}
	}

	/**
	 * 轮播切换任务
	 * 
	 */
	private class ScrollTask implements Runnable {

		/**
		 * Locking on viewPager groups the empty check, the index update and the post together on
		 * the executor thread; the actual page change stays on the main thread through
		 * scrollHandler.
		 */
		public void run() {
			// This runs on the executor thread, so it only advances the index and leaves the page
			// change to scrollHandler on the main thread.
			synchronized (viewPager) {
				// 广告尚未加载时跳过本次切换
				if (pageViews == null || pageViews.isEmpty()) {
					return;
				}
				// Wraps around the end: with 3 pages and currentItem 2, (2 + 1) % 3 = 0, so the
				// carousel returns to the first ad.
				currentItem = (currentItem + 1) % pageViews.size();
				scrollHandler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * 在主线程中切换轮播页
	 */
	private Handler scrollHandler = new Handler() {
		// Reads currentItem when the message is handled, so it shows the latest index even if it
		// has changed since the post.
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};
}
