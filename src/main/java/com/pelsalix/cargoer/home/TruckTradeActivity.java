/*
 * Shows a used-truck market screen with two listings, trucks for sale and trucks wanted, under an
 * auto-scrolling ad banner that serves as the header of both lists. Each load (ads, sale list,
 * wanted list, truck types) hands a Runnable to NetAide.execute, stores the result in a field, and
 * posts a what-code from 0 to 3 to the main-thread handler, which binds an adapter or opens the
 * filter panel. The filter fields province, city, ftype, stype and price are shared by all filter
 * panels, with null meaning no restriction, and flag decides whether a filter change reloads the
 * sale list or the wanted list. The drop-down panel dlayout reuses the same two columns for the
 * area, truck type and price filters. onStart starts a single-thread scheduler that advances the
 * banner every four seconds, and onStop shuts it down.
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
import com.pelsalix.cargoer.adapter.ChushouAdapter;
import com.pelsalix.cargoer.adapter.GuanggaoPagerAdapter;
import com.pelsalix.cargoer.adapter.QiugouAdapter;
import com.pelsalix.cargoer.been.CheType;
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

/**
 * 二手车
 *
 */
public class TruckTradeActivity extends BaseActivity {
	/**
	 * The activity itself, kept in a field so anonymous listeners and the handler can pass it to
	 * adapters, toasts and startActivity.
	 */
	private Context context = this;
	
	/**
	 * Read once, when the activity is constructed, from the static field on MainActivity; doClick
	 * uses it to slide the menu back to screen 0.
	 */
	SlidingMenuView slidingMenuView = MainActivity.slidingMenuView;

	/**
	 * transfer and askBuy switch its label between the sell text and the buy text, and doClick
	 * decides which form to open by that label.
	 */
	private Button right_btn;
	
	private LinearLayout dlayout;  //筛选布局
	private LinearLayout type_btn;
	private LinearLayout price_btn;
	private LinearLayout area_btn;
	private TextView type_tv;
	private TextView price_tv;
	private TextView area_tv;
	/**
	 * Left column of the drop-down panel; it holds provinces or first-level truck types, and the
	 * price filter leaves it empty.
	 */
	private LinearLayout leftlayout;
	/**
	 * Right column of the panel; it holds cities, second-level truck types or the price options.
	 */
	private LinearLayout rightlayout;
	private TextView head_tView;
	/**
	 * Province and city tree parsed from the bundled area.xml asset each time the area filter
	 * opens.
	 */
	private List<ProAndCity> proAndCitiesList;
	/**
	 * Written by the loader Runnable and read by the handler after message 0.
	 */
	private List<GuangGaoListpage> Gglist;
	private ListView mListView;
	private ListView mListView2;
	/**
	 * Sale listings shown in mListView; if the request throws, the field keeps whatever the
	 * previous load stored.
	 */
	private List<ChuShou> Cslist;
	private List<Qiugou> Qglist;
	private int flag = 0;  //0 转让数据，1 求购数据
	/**
	 * Truck types, each with a first-level name and an array of second-level names, loaded by
	 * getType.
	 */
	private ArrayList<CheType> typeList;
	/**
	 * Option list for the price panel; it is cleared and refilled each time that panel opens.
	 */
	private ArrayList<String> strlist = new ArrayList<String>();

	/**
	 * Current filters, all passed together to every list load; null means no restriction, and
	 * transfer and askBuy reset them all to null.
	 */
	private String province;
	private String city;
	private String stype;
	private String ftype;
	/**
	 * Once a price is picked, this holds the mapped request code (for example 10-19), not the
	 * label shown in price_tv.
	 */
	private String price;

	private Button zhuanrang_btn;
	private Button qiugou_btn;


	/**
	 * Container for the page-indicator dots under the banner.
	 */
	private LinearLayout group;
	private ImageView[] imageViews;
	private ImageView imageView;
	private ViewPager viewPager;
	private View headView;
	/**
	 * One thumbnail string per ad; its size bounds currentItem in ScrollTask.
	 */
	private ArrayList<String> pageViews;
	/**
	 * Banner page index, written by ScrollTask on the scheduler thread and by the page listener on
	 * the main thread.
	 */
	private int currentItem = 0;
	private ScheduledExecutorService scheduledExecutorService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_truck_trade);

		// The layout must be set first so that initViews can find its views.
		initViews();
	}
	
	private void initViews() {
		dlayout = (LinearLayout) findViewById(R.id.llayout_dialog);
		// The panel starts hidden; the filter buttons toggle it.
		dlayout.setVisibility(View.GONE);
		leftlayout = (LinearLayout) findViewById(R.id.address_pro_list);
		rightlayout = (LinearLayout) findViewById(R.id.address_city_list);
		/** TopBar */
		head_tView = (TextView) findViewById(R.id.machine_head_tv);
		zhuanrang_btn = (Button) findViewById(R.id.machine_zr);
		qiugou_btn = (Button) findViewById(R.id.machine_qg);
		
		right_btn = (Button) findViewById(R.id.machine_head_rbtn);
		/**筛选*/
		type_btn = (LinearLayout) findViewById(R.id.type);
		price_btn = (LinearLayout) findViewById(R.id.price);
		area_btn = (LinearLayout) findViewById(R.id.area);
		type_tv = (TextView) findViewById(R.id.type_tv);
		price_tv = (TextView) findViewById(R.id.price_tv);
		area_tv = (TextView) findViewById(R.id.area_tv);
		/*数据列表*/
		mListView = (ListView) findViewById(R.id.listView_machine);
		mListView2 = (ListView) findViewById(R.id.listView_machine2);
		/*轮播图*/
		 headView = LayoutInflater.from(context).inflate(R.layout.view_viewpager_list, null);
		 // One header view is inflated once and added to both lists, so the banner sits above
		 // whichever list is visible.
		 mListView.addHeaderView(headView);
		 mListView2.addHeaderView(headView);
		 viewPager = (ViewPager) headView.findViewById(R.id.vp);
		 group = (LinearLayout) headView.findViewById(R.id.viewGroup);
		 
		 // The first ad request passes "0" for both province and city; after an area is picked,
		 // ads are reloaded with the chosen province and city.
		 getPagerDate("0", "0");
		// The screen starts in sale mode, which also triggers the first sale-list load.
		transfer();

	}
	
	/**
	 * Switches to sale mode: sets flag to 0, relabels the header, clears every filter and its
	 * label, shows mListView, hides mListView2, then reloads the sale list with all filters null.
	 */
	private void transfer(){
		 flag = 0;
		 right_btn.setText("我要卖车");
		 head_tView.setText("二手货车买卖");
		 province=null;
			city=null;
			ftype=null;
			stype=null;
			price=null;
			type_tv.setText("货车类型");
			price_tv.setText("价格");
			area_tv.setText("区域");
			mListView.setVisibility(View.VISIBLE);
			mListView2.setVisibility(View.GONE);
		 zhuanrang_btn.setBackgroundResource(R.drawable.selector_machtr_zhuanrl_click);
		 qiugou_btn.setBackgroundResource(R.drawable.selector_machtr_qiugb_click); 
		 getCSListViewDate(province, city, ftype, stype, price);
	}
	/**
	 * Mirror of transfer for wanted mode: flag becomes 1, the filters reset, only mListView2 is
	 * shown, and the wanted list is loaded unfiltered.
	 */
	private void askBuy(){
		 flag = 1;
		 right_btn.setText("我要求购");
		 head_tView.setText("二手货车求购");
		 province=null;
			city=null;
			ftype=null;
			stype=null;
			price=null;
			type_tv.setText("货车类型");
			price_tv.setText("价格");
			area_tv.setText("区域");
			mListView2.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		 zhuanrang_btn.setBackgroundResource(R.drawable.selector_machtr_zhuanrb_click);
		 qiugou_btn.setBackgroundResource(R.drawable.selector_machtr_qiugl_click); 
		 
		 getQGListViewDate(province, city, ftype, stype, price);
	}

	/** 广告数据 */
	private void getPagerDate(final String proStrs, final String cityStrs) {
		
		// Without a network only a dialog appears and no message reaches the handler, so the
		// banner keeps its previous state.
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			// The Runnable fetches the ads and then posts message 0; the handler applies the
			// result on the main thread.
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					try {
						Gglist = service.getGuanggaoList(proStrs,cityStrs);

					} catch (Exception e) {
						Log.e("MachineTradeActivity", e.getMessage(), e);

					}
					// Posted even after an exception so the handler still runs; there, a null
					// Gglist gives a toast instead of a banner.
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
		
	}

	/** 出售信息数据 */
	private void getCSListViewDate(final String provincec,final String cityc,final String ftypec,final String stypec,final String pricec) {
		
		// Same pattern as getPagerDate, but for the sale list with all five filters.
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					try {
						Cslist = service.getChushouList(provincec,cityc,ftypec,stypec,pricec,"0");

					} catch (Exception e) {
						Log.e("MachineTradeActivity", e.getMessage(), e);

					}
					// Message 1 makes the handler attach a new ChushouAdapter to mListView.
					handler.sendEmptyMessage(1);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
		
	}
	/** 求购信息数据 */
	private void getQGListViewDate(final String provinceq,final String cityq,final String ftypeq,final String stypeq,final String priceq) {
		
		// Same pattern for the wanted list; the result goes to Qglist.
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					try {
						Qglist = service.getQiugouList(provinceq,cityq,ftypeq,stypeq,priceq,"0");

					} catch (Exception e) {
						Log.e("MachineTradeActivity", e.getMessage(), e);

					}
					// Message 2 makes the handler attach a new QiugouAdapter to mListView2.
					handler.sendEmptyMessage(2);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
		
	}

	/**
	 * Created without a Looper argument during field initialisation, so it runs on the main thread
	 * and may touch views. Each what-code matches one loader: 0 ads, 1 sale list, 2 wanted list, 3
	 * truck types.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (Gglist != null){
					setUpViewPager(); 
				}else{
					MUtils.toast(context, "广告空");
				}
				break;
			case 1:
				if (Cslist != null){
					mListView.setAdapter(new ChushouAdapter(context, Cslist));
				}else{
					MUtils.toast(context, "暂时没有转让信息");
				}
				break;
			case 2:
				if (Qglist != null){
					mListView2.setAdapter(new QiugouAdapter(context, Qglist));
				}else{
					MUtils.toast(context, "暂时没有求购信息");
				}
				break;
			case 3:
				// The type panel opens only when at least one type came back; a null or empty list
				// gives a toast and keeps dlayout hidden.
				if (typeList != null && typeList.size() > 0) {
					initFtype();
					dlayout.setVisibility(View.VISIBLE);
				} else {
					MUtils.toast(context, "暂时没数据！");
					
				}
				break;
			}
		}
	};

	/** 轮播 */
	private final void setUpViewPager() {
		
		// Old dots are removed first, so reloading ads for a new area does not stack extra
		// indicator rows.
		group.removeAllViews();
		 pageViews = new ArrayList<String>();
		 for (int i = 0; i < Gglist.size(); i++) {
			 pageViews.add(Gglist.get(i).getAd_thumb());
		}

		 viewPager.setAdapter(new GuanggaoPagerAdapter(context, pageViews, Gglist));

		// One dot per page; the first starts as current to match page 0.
		imageViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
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

		// The listener keeps the dots and currentItem in step with manual swipes.
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				PointF downP = new PointF();
				PointF curP = new PointF();
				int act = event.getAction();
				// For down, move and up events the parent is asked not to intercept, so horizontal
				// swipes reach the ViewPager instead of the surrounding ListView; returning false
				// still lets the pager handle the event itself.
				if (act == MotionEvent.ACTION_DOWN || act == MotionEvent.ACTION_MOVE || act == MotionEvent.ACTION_UP) {
					((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
					if (downP.x == curP.x && downP.y == curP.y) {
					}
				}
				return false;
			}
		});

	}

	/** 货车类型 */
	private void getType() {
		// Loads the truck-type tree for the type filter, posting message 3 when done.
		if (Utils.isNetworkAvailable(this)) {
			MUtils.showPd(this, R.string.please_wait, R.string.loading_data);

			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					try {
						typeList = service.getCheTypeList();
					} catch (Exception e) {
						Log.e("GetCheTypeActivity", e.getMessage(), e);

					}
					// On message 3 the handler fills the panel with first-level types and only
					// then shows dlayout.
					handler.sendEmptyMessage(3);
					MUtils.dismissProgressDialog();
				}
			});
		} else {
			MUtils.showDialog(this, "您的网络无链接", "提示");
		}
		
	}

	/* 获取所有省市列表 */
	private void getAllPro() {
		// Opens the bundled asset aa/area.xml, parses it with PullParseUtil into proAndCitiesList,
		// then draws the province column; open and parse failures are only printed.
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
	 * Builds one clickable row per province in the left column and clears the right column. A
	 * click highlights only that row, sets province, and fills the right column with the cities at
	 * that index.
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
			// Copied into a final local so each listener remembers its own row index.
			final int position = j;
			View pro_item = View.inflate(this, R.layout.address_list_pro_item,
					null);

			final TextView pro_item_tv = (TextView) pro_item
					.findViewById(R.id.pro_item_tv);

			pro_item_tv.setText(provins.get(j));
			final LinearLayout pro_item_ll = (LinearLayout) pro_item
					.findViewById(R.id.pro_item_ll);

			pro_checks.add(pro_item_ll);
			pro_item_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < pro_checks.size(); i++) {
						LinearLayout checkItem = pro_checks.get(i);
						if (i == position) {
							checkItem.setBackgroundResource(R.drawable.btn_van_type_after);
						} else {
							checkItem.setBackgroundResource(R.drawable.btn_van_type);
						}
					}
					// The 全部 row means no province restriction, which is stored as null.
					if ("全部".equals(pro_item_tv.getText().toString())) {
						province = null;
					} else {
						province = pro_item_tv.getText().toString();
					}
					initCity(position);
				}
			});

			leftlayout.addView(pro_item);

		}
	}

	/**
	 * 根据一级位置确定二级内容
	 */
	public void initCity(final int provinceIndex) {
		// Fills the right column with the cities at provinceIndex; a province with a null or empty
		// city list only clears the column and returns.
		final ArrayList<LinearLayout> city_checks = new ArrayList<LinearLayout>();

		ArrayList<String> cits = new ArrayList<String>();
		if (proAndCitiesList.get(provinceIndex).getCitys() != null
				&& proAndCitiesList.get(provinceIndex).getCitys().size() > 0) {
			for (int i = 0; i < proAndCitiesList.get(provinceIndex).getCitys().size(); i++) {
				cits.add(i, proAndCitiesList.get(provinceIndex).getCitys().get(i));
			}
		} else {
			rightlayout.removeAllViews();
			return;
		}
		rightlayout.removeAllViews();
		for (int j = 0; j < cits.size(); j++) {
			final int position = j;
			View city_item = View.inflate(this, R.layout.address_list_city_item,
					null);

			final TextView city_item_tv = (TextView) city_item
					.findViewById(R.id.city_item_tv);

			city_item_tv.setText(cits.get(j));
			final LinearLayout city_item_ll = (LinearLayout) city_item
					.findViewById(R.id.city_item_ll);

			city_checks.add(city_item_ll);
			city_item_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < city_checks.size(); i++) {
						LinearLayout checkItem = city_checks.get(i);
						if (i == position) {
							checkItem.setBackgroundColor(getResources().getColor(R.color.绿黄色));
						} else {
							checkItem.setBackgroundColor(getResources().getColor(R.color.backgroup));
						}
					}
					// Picking 全部 clears the city filter but keeps the chosen province, so the
					// search still covers the whole province.
					if ("全部".equals(city_item_tv.getText().toString())) {
						city = null;
						area_tv.setText("全部");
					} else {
						city = city_item_tv.getText().toString();
						area_tv.setText(city);
					}
					
					// Ads are reloaded for the new area before the listing, each load with its own
					// progress dialog.
					getPagerDate(province, city);

					// flag picks which listing is refreshed; the panel closes and the area button
					// returns to its normal look.
					if (flag == 0) {
						area_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
						dlayout.setVisibility(View.GONE);
						if (Cslist != null && Cslist.size() > 0) {
							Cslist.clear();
						}
						getCSListViewDate(province, city, ftype, stype, price);
					} else if (flag == 1) {
						area_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
						dlayout.setVisibility(View.GONE);
						if (Qglist != null && Qglist.size() > 0) {
							Qglist.clear();
						}
						getQGListViewDate(province, city, ftype, stype, price);
					}

				}
			});
			rightlayout.addView(city_item);

		}

	}
	
	/**
	 * Same two-column pattern as initPro but over typeList: left rows are first-level types, and a
	 * click sets ftype (全部 gives null) and fills the second-level types through initStype.
	 */
	protected void initFtype() {
		final ArrayList<LinearLayout> pro_checks = new ArrayList<LinearLayout>();

		ArrayList<String> provins = new ArrayList<String>();
		for (int i = 0; i < typeList.size(); i++) {
			provins.add(i, typeList.get(i).getFtype());
		}

		leftlayout.removeAllViews();
		rightlayout.removeAllViews();
		for (int j = 0; j < provins.size(); j++) {
			final int position = j;
			View pro_item = View.inflate(this, R.layout.address_list_pro_item,
					null);

			final TextView pro_item_tv = (TextView) pro_item
					.findViewById(R.id.pro_item_tv);

			pro_item_tv.setText(provins.get(j));
			final LinearLayout pro_item_ll = (LinearLayout) pro_item
					.findViewById(R.id.pro_item_ll);

			pro_checks.add(pro_item_ll);
			pro_item_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < pro_checks.size(); i++) {
						LinearLayout checkItem = pro_checks.get(i);
						if (i == position) {
							checkItem.setBackgroundResource(R.drawable.btn_van_type_after);
						} else {
							checkItem.setBackgroundResource(R.drawable.btn_van_type);
						}
					}
					
					if ("全部".equals(pro_item_tv.getText().toString())) {
						ftype = null;
					} else {
						ftype = pro_item_tv.getText().toString();
					}
					// The right column is rebuilt for this type; the list reloads only when a
					// second-level row is clicked.
					initStype(position);
				}
			});

			leftlayout.addView(pro_item);

		}
	}

	/**
	 * 根据一级位置确定二级内容
	 */
	public void initStype(final int ftypeIndex) {
		// Lists the names in the stype array of the chosen type; a null or empty array only clears
		// the right column and returns.
		final ArrayList<LinearLayout> city_checks = new ArrayList<LinearLayout>();

		ArrayList<String> cits = new ArrayList<String>();
		if (typeList.get(ftypeIndex).getStype() != null
				&& typeList.get(ftypeIndex).getStype().length > 0) {
			for (int i = 0; i < typeList.get(ftypeIndex).getStype().length; i++) {
				cits.add(i, typeList.get(ftypeIndex).getStype()[i]);
			}
		} else {
			rightlayout.removeAllViews();
			return;
		}
		rightlayout.removeAllViews();
		for (int j = 0; j < cits.size(); j++) {
			final int position = j;
			View city_item = View.inflate(this, R.layout.address_list_city_item,
					null);

			final TextView city_item_tv = (TextView) city_item
					.findViewById(R.id.city_item_tv);

			city_item_tv.setText(cits.get(j));
			final LinearLayout city_item_ll = (LinearLayout) city_item
					.findViewById(R.id.city_item_ll);

			city_checks.add(city_item_ll);
			city_item_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < city_checks.size(); i++) {
						LinearLayout checkItem = city_checks.get(i);
						if (i == position) {
							checkItem.setBackgroundColor(getResources().getColor(R.color.绿黄色));
						} else {
							checkItem.setBackgroundColor(getResources().getColor(R.color.backgroup));
						}
					}

					// type_tv joins the two levels and shows 全部 for a missing one: ftype null with
					// stype X shows 全部X, and choosing 全部 at both levels shows 全部全部.
					if ("全部".equals(city_item_tv.getText().toString())) {
						stype = null;
						if (ftype == null) {
							type_tv.setText("全部全部");
						} else {
							type_tv.setText(ftype + "全部");
						}
					} else {
						stype = city_item_tv.getText().toString();
						if (ftype == null) {
							type_tv.setText("全部" + stype);
						} else {
							type_tv.setText(ftype + stype);
						}
					}

					// Closes the panel and reloads the active listing with the new type filters.
					if (flag == 0) {
						type_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
						dlayout.setVisibility(View.GONE);
						if (Cslist != null && Cslist.size() > 0) {
							Cslist.clear();
						}
						getCSListViewDate(province, city, ftype, stype, price);
					} else if (flag == 1) {
						type_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
						dlayout.setVisibility(View.GONE);
						if (Qglist != null && Qglist.size() > 0) {
							Qglist.clear();
						}
						getQGListViewDate(province, city, ftype, stype, price);
					}

				}
			});
			rightlayout.addView(city_item);

		}

	}
	
	/**
	 * 价格筛选列表
	 */
	public void initList(ArrayList<String> cits) {
		// Draws the given price options in the right column and empties the left one. A click sets
		// price and price_tv from the label (全部 gives null), then reloads the listing chosen by
		// flag.
		final ArrayList<LinearLayout> city_checks = new ArrayList<LinearLayout>();

		leftlayout.removeAllViews();
		rightlayout.removeAllViews();
		for (int j = 0; j < cits.size(); j++) {
			final int position = j;
			View city_item = View.inflate(this,
					R.layout.address_list_city_item, null);
			final TextView city_item_tv = (TextView) city_item
					.findViewById(R.id.city_item_tv);

			city_item_tv.setText(cits.get(j));
			final LinearLayout city_item_ll = (LinearLayout) city_item
					.findViewById(R.id.city_item_ll);

			city_checks.add(city_item_ll);
			city_item_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < city_checks.size(); i++) {
						LinearLayout checkItem = city_checks.get(i);
						if (i == position) {
							checkItem.setBackgroundColor(getResources().getColor(R.color.绿黄色));
						} else {
							checkItem.setBackgroundColor(getResources().getColor(R.color.backgroup));
						}
					}

					if ("全部".equals(city_item_tv.getText().toString())) {
						price = null;
						price_tv.setText("全部");
					} else {
						price = city_item_tv.getText().toString();
						price_tv.setText(price);
					}
					
					if (flag == 0) {
						price_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
						dlayout.setVisibility(View.GONE);
						if (Cslist != null && Cslist.size() > 0) {
							Cslist.clear();
						}
						// Labels become request codes before the load: 10万以下 becomes 10, 10-19万
						// becomes 10-19 and 30万及以上 becomes 30; any other label is sent as it
						// stands.
						if ("10万以下".equals(price)) {
							price = "10";
						} else if ("30万及以上".equals(price)) {
							price = "30";
						} else if ("10-19万".equals(price)) {
							price = "10-19";
						} else if ("20-29万".equals(price)) {
							price = "20-29";
						}
						
						getCSListViewDate(province, city, ftype, stype, price);
					} else if (flag == 1) {
						price_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
						dlayout.setVisibility(View.GONE);
						if (Qglist != null && Qglist.size() > 0) {
							Qglist.clear();
						}
						// Same label-to-code mapping as in the sale branch, applied before the
						// wanted-list load.
						if ("10万以下".equals(price)) {
							price = "10";
						} else if ("30万及以上".equals(price)) {
							price = "30";
						} else if ("10-19万".equals(price)) {
							price = "10-19";
						} else if ("20-29万".equals(price)) {
							price = "20-29";
						}
						getQGListViewDate(province, city, ftype, stype, price);
					}
					
					
				}
			});
			rightlayout.addView(city_item);

		}
	}
	
	@Override
	protected void onResume() {
		// HomeActivity.isHome is true only while this screen is resumed.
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
		// 当Activity显示出来后，每四秒钟切换一次图片显示
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				// A new executor is made on each start because a shut-down executor cannot
				// schedule again; the first tick comes after 1 second, then one every 4 seconds.
				scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
				scheduledExecutorService.shutdown();
		super.onStop();
	}
	
	/**
	 * 轮播切换任务
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			// Runs on the executor thread. It only advances the index, and scrollHandler applies it on
			// the main thread, because the ViewPager must be changed from the thread that owns it.
			synchronized (viewPager) {
				// 广告数据未加载时不切换
				if (pageViews == null || pageViews.size() == 0) {
					return;
				}
				// Wraps back to the first page: with 3 ads, index 2 becomes (2+1)%3 = 0.
				currentItem = (currentItem + 1) % pageViews.size();
				scrollHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}
	
	// 当ViewPager中页面的状态发生改变时调用 ,管理小圆点
		class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {
				// Keeps currentItem in step with manual swipes, so the next automatic tick
				// continues from the page the user chose.
				currentItem = position;
				// Marks the selected dot as current and every other dot as other.
				for (int i = 0; i < imageViews.length; i++) {
					// 选中页面时，当前页码设置背景图片
					imageViews[position].setImageDrawable(getResources().getDrawable(
							R.drawable.switch_current_icon));
					if (position != i) {
						imageViews[i].setImageDrawable(getResources().getDrawable(
								R.drawable.switch_other_icon));
					}
				}

			}
		}
		
		  // 轮播翻页Handler
			private Handler scrollHandler = new Handler() {
				// Runs on the main thread and applies the index that ScrollTask computed.
				public void handleMessage(Message msg) {
					// 设置ViewPager当前页
					viewPager.setCurrentItem(currentItem);
				}
			};

	/**
	 * Dispatches clicks by view id: the menu button, the post button, the two mode buttons and the
	 * three filter buttons.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.machine_head_lbtn:
			slidingMenuView.snapToScreen(0);
			break;
		case R.id.machine_head_rbtn:
			// Posting needs a name saved in LoginPreference; without one, only a toast is shown.
			if(TextUtils.isEmpty(LoginPreference.getInstance(context).getMyname())){
				MUtils.toast(context, "请到个人中心完善资料");
			}else{
			// The label set by transfer or askBuy decides which form opens, and an open filter
			// panel is closed.
			if ("我要卖车".equals(right_btn.getText().toString())) {
				MUtils.startActivity(context,IWantSellTruckActivity.class);
				if(dlayout.getVisibility() == View.VISIBLE){
					dlayout.setVisibility(View.GONE);
				}
			}else if ("我要求购".equals(right_btn.getText().toString())) {
				MUtils.startActivity(context,IWantBuyTruckActivity.class);
				if(dlayout.getVisibility() == View.VISIBLE){
					dlayout.setVisibility(View.GONE);
				}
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
			// Each filter button toggles the panel: if the panel is open it closes; otherwise the
			// button highlights itself, resets the other two buttons and fills the panel.
			if (dlayout.getVisibility() == View.VISIBLE) {
				type_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				dlayout.setVisibility(View.GONE);
			} else {
				type_btn.setBackgroundResource(R.drawable.btn_price_after);
				price_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				area_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				// The panel becomes visible only when message 3 arrives with types.
				getType();
			}
			break;
		case R.id.price:
			if (dlayout.getVisibility() == View.VISIBLE) {
				price_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				dlayout.setVisibility(View.GONE);
			} else {
				price_btn.setBackgroundResource(R.drawable.btn_price_after);
				type_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				area_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				strlist.clear();
				// The order of these additions is the display order of the price options.
				strlist.add("不限");
				strlist.add("10万以下");
				strlist.add("10-19万");
				strlist.add("20-29万");
				strlist.add("30万及以上");
				initList(strlist);
				dlayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.area:
			if (dlayout.getVisibility() == View.VISIBLE) {
				area_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				dlayout.setVisibility(View.GONE);
			} else {
				area_btn.setBackgroundResource(R.drawable.btn_price_after);
				price_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				type_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				// Area data comes from a local asset, so the panel is shown at once without a
				// network call.
				getAllPro();
				dlayout.setVisibility(View.VISIBLE);
			}
			break;

		}
	}

}
