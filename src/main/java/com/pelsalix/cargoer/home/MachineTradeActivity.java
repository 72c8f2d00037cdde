/*
 * Shows second-hand machinery listings in two modes, a transfer list and an ask-buy list, under an
 * ad carousel, with type, price and region filter panels. The flag field picks the active mode,
 * and the filter values live in the province, city, stype and price fields. Every filter change
 * starts a background fetch through NetAide, which stores its result in a shared list field. The
 * fetch then posts message 0, 1 or 2 to handler, which applies the adapter on the UI thread.
 * Between onStart and onStop, ScrollTask advances the carousel every four seconds through
 * scrollHandler.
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
 * Filter panel rows are built at runtime. Their click listeners read and write the filter fields
 * directly, so any click can change the query that the next fetch sends.
 */
public class MachineTradeActivity extends BaseActivity {

	private Context context = MachineTradeActivity.this;
	private Button zhuanrang_btn,qiugou_btn,right_btn;
	private ImageView imageView;
	private ImageView imageViews[];
	private TextView head_tView,type_tv,price_tv,area_tv;
	private ListView mListView,mListView2;
	private View headView;
	private ViewPager viewPager;
	private LinearLayout group,dlayout,leftlayout,rightlayout,type_btn,price_btn,area_btn;
	/**
	 * Copied from a static field on MainActivity when the activity is constructed. It is used only
	 * by the left header button, which snaps the menu to screen 0.
	 */
	SlidingMenuView slidingMenuView = MainActivity.slidingMenuView;
	/**
	 * 0 means the transfer list (mListView) is showing and 1 means the ask-buy list (mListView2)
	 * is. Every filter click uses it to choose which fetch to run.
	 */
	private int flag = 0;
	/**
	 * Null means no filter on that field. ftype is always reset to "机械" by transfer() and
	 * askBuy(), and no other code changes it.
	 */
	private String province,city,ftype = "机械",stype,price;
	/**
	 * Reused buffer for the type or price options. It is cleared and refilled each time one of
	 * those panels opens.
	 */
	private ArrayList<String> strlist=new ArrayList<String>();
	/**
	 * Written on NetAide worker threads and read later in handler, after the message that the same
	 * runnable sends.
	 */
	private List<GuangGaoListpage> Gglist;
	private List<Qiugou> Qglist;
	private List<ChuShou> Cslist;
	private List<ProAndCity> proAndCitiesList;
	/**
	 * Thumbnail URLs, one per ad. It stays null until the first ad load succeeds, and ScrollTask
	 * checks for that.
	 */
	private ArrayList<String> pageViews;
	/**
	 * Shared by ScrollTask on the executor thread, scrollHandler and the page-change listener on
	 * the UI thread.
	 */
	private int currentItem = 0;
	private ScheduledExecutorService scheduledExecutorService;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_machine_trade);
		initViews();
	}

	private void initViews(){
		dlayout = (LinearLayout) findViewById(R.id.llayout_dialog);
		dlayout.setVisibility(View.GONE);
		leftlayout = (LinearLayout) findViewById(R.id.address_pro_list);
		rightlayout = (LinearLayout) findViewById(R.id.address_city_list);
		head_tView = (TextView) findViewById(R.id.machine_head_tv);
		zhuanrang_btn = (Button) findViewById(R.id.machine_zr);
		qiugou_btn = (Button) findViewById(R.id.machine_qg);
		right_btn = (Button) findViewById(R.id.machine_head_rbtn);
		type_btn = (LinearLayout) findViewById(R.id.type);
		price_btn = (LinearLayout) findViewById(R.id.price);
		area_btn = (LinearLayout) findViewById(R.id.area);
		type_tv = (TextView) findViewById(R.id.type_tv);
		price_tv = (TextView) findViewById(R.id.price_tv);
		area_tv = (TextView) findViewById(R.id.area_tv);
		
		mListView = (ListView) findViewById(R.id.listView_machine);
		mListView2 = (ListView) findViewById(R.id.listView_machine2);
		
		// A single inflated header is registered on both lists, so the carousel appears above
		// whichever list is visible.
		headView = LayoutInflater.from(context).inflate(R.layout.view_viewpager_list, null);
		mListView.addHeaderView(headView);
		mListView2.addHeaderView(headView);
		
		// No adapter yet. handler installs ChushouAdapter or QiugouAdapter once a fetch returns.
		mListView.setAdapter(null);
		mListView2.setAdapter(null);
		
		viewPager = (ViewPager) headView.findViewById(R.id.vp);
		group = (LinearLayout) headView.findViewById(R.id.viewGroup);

		// Ads are requested with "0" for both province and city. transfer() then starts the first
		// listing fetch.
		getPagerDate("0","0");
		transfer();
		
	}

	/**
	 * Resets every filter and tab label and shows the transfer list. Switching modes therefore
	 * drops filters chosen in the other mode before fetching with them all null.
	 */
	private void transfer(){
		flag = 0;
		right_btn.setText("我要出售");
		head_tView.setText("二手机械买卖");
		province = null;
		city = null;
		ftype = "机械";
		stype = null;
		price = null;
		type_tv.setText("机械类型");
		price_tv.setText("价格");
		area_tv.setText("区域");
		mListView.setVisibility(View.VISIBLE);
		mListView2.setVisibility(View.GONE);
		zhuanrang_btn.setBackgroundResource(R.drawable.selector_machtr_zhuanrl_click);
		qiugou_btn.setBackgroundResource(R.drawable.selector_machtr_qiugb_click);
		getCSListViewDate(province,city,ftype,stype,price);
	}
	
	private void askBuy(){
		flag = 1;
		right_btn.setText("我要求购");
		head_tView.setText("二手机械求购");
		province = null;
		city = null;
		ftype = "机械";
		stype = null;
		price = null;
		type_tv.setText("机械类型");
		price_tv.setText("价格");
		area_tv.setText("区域");
		mListView2.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		zhuanrang_btn.setBackgroundResource(R.drawable.selector_machtr_zhuanrb_click);
		qiugou_btn.setBackgroundResource(R.drawable.selector_machtr_qiugl_click);
		getQGListViewDate(province,city,ftype,stype,price);
	}
	
	
	/**
	 * Shows a progress dialog, runs the service call off the UI thread and always sends message 0.
	 * If the call throws, Gglist keeps its previous value, and handler only rebuilds the pager
	 * when Gglist is non-null. The dialog is dismissed from the worker thread after the message is
	 * queued.
	 */
	private void getPagerDate(final String proStrs,final String cityStrs) {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					try {
						Gglist = service.getGuanggaoList(proStrs, cityStrs);
					} catch (Exception e) {
						Log.e(MachineTradeActivity.class.getSimpleName(),
								e.getMessage(), e);
					}
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}

			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}

	}
	
	
	/**
	 * Same pattern as getPagerDate. The result goes to Cslist and is reported with message 1, and
	 * every call passes "1" as the last service argument.
	 */
	private void getCSListViewDate(final String provincec,final String cityc,final String ftypec,final String stypec,final String pricec) { 
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					try {
						Cslist = service.getChushouList(provincec, cityc, ftypec, stypec, pricec, "1");
					} catch (Exception e) {
						Log.e(MachineTradeActivity.class.getSimpleName(),
								e.getMessage(), e);
					}
					handler.sendEmptyMessage(1);
					Utils.dismissProgressDialog();
				}

			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
	}
	
	/**
	 * Ask-buy counterpart of getCSListViewDate: it fills Qglist and reports with message 2.
	 */
	private void getQGListViewDate(final String provinceq,final String cityq,final String ftypeq,final String stypeq,final String priceq){
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					try {
						Qglist = service.getQiugouList(provinceq, cityq, ftypeq, stypeq, priceq, "1");
					} catch (Exception e) {
						Log.e(MachineTradeActivity.class.getSimpleName(),
								e.getMessage(), e);
					}
					handler.sendEmptyMessage(2);
					Utils.dismissProgressDialog();
				}

			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages sent from worker
	 * threads are handled on the UI thread. A non-null but empty list installs an empty adapter
	 * with no toast. A filter click leaves exactly that state if it cleared the list and the new
	 * fetch then throws.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(Gglist!=null){
					setUpViewPager();
				}
				break;
			case 1:
				if(Cslist!=null){
					mListView.setAdapter(new ChushouAdapter(context,Cslist));
				}else{
					MUtils.toast(context, "暂时没有转让信息");
				}
				break;
			case 2:
				if(Qglist!=null){
					mListView2.setAdapter(new QiugouAdapter(context,Qglist));
				}else{
					MUtils.toast(context, "暂时没有求购信息");
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Rebuilds the indicator dots from scratch on each ad load. removeAllViews stops a second load
	 * from appending a second row of dots. One dot is made per ad, and the first starts
	 * highlighted to match page 0.
	 */
	private final void setUpViewPager() {
		group.removeAllViews();

		pageViews = new ArrayList<String>();

		for (int i = 0; i < Gglist.size(); i++) {
			pageViews.add(Gglist.get(i).getAd_thumb());
		}

		viewPager.setAdapter(new GuanggaoPagerAdapter(context, pageViews,Gglist));
		// 创建imageviews数组，大小是要显示的图片的数量
		imageViews = new ImageView[pageViews.size()];

		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setPadding(5, 4, 5, 0);
			// 把小圆点放入到数组中
			imageViews[i] = imageView;
			// 默认选中第一张图片
			if (i == 0) {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.switch_current_icon));
			} else {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.switch_other_icon));
			}

			// 放入的是小圆点
			group.addView(imageViews[i]);
			
		}

		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		// Asking the parent not to intercept down, move and up events keeps the enclosing list or
		// menu from taking horizontal swipes. Returning false still lets the ViewPager handle the
		// touch itself.
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				PointF downP = new PointF();
				PointF curP = new PointF();
				int act = event.getAction();
				if (act == MotionEvent.ACTION_DOWN || act == MotionEvent.ACTION_MOVE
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

	/**
	 * Keeps the dots and currentItem in step with the page shown, whether the user swiped or
	 * ScrollTask moved it.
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

			// Storing the position means the next auto-scroll tick continues from a manually
			// chosen page rather than from the old index.
			currentItem = position;
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setImageDrawable(getResources().getDrawable(R.drawable.switch_current_icon));
				// 不是当前选中的page，其小圆点设置为未选中的状态
				if (position != i) {
					imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.switch_other_icon));
				}
			}
		}
	}

	/**
	 * Reads and parses the bundled assets file aa/area.xml into proAndCitiesList, then builds the
	 * province column. It runs every time the area panel opens, so the file is parsed again on
	 * each open.
	 */
	private void getAllPro(){
		InputStream is =null;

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
	 * Builds one row per province and remembers every row so a click can highlight one and reset
	 * the rest. Picking a province only stores it and fills the city column. No fetch starts until
	 * a city is picked.
	 */
	protected void initPro() {

		final ArrayList<LinearLayout> pro_checks = new ArrayList<LinearLayout>();
		final ArrayList<String> provins = new ArrayList<String>();


		for(int i = 0; i < proAndCitiesList.size(); i++)
		{
			provins.add(i, proAndCitiesList.get(i).getProvice());
			
		}
		
		leftlayout.removeAllViews();
		rightlayout.removeAllViews();
		for (int j = 0; j < provins.size(); j++) {
			
			View pro_item = View.inflate(this, R.layout.address_list_pro_item, null);

			final TextView pro_item_tv = (TextView)pro_item.findViewById(R.id.pro_item_tv);
			
			pro_item_tv.setText(provins.get(j));
			final LinearLayout pro_item_ll = (LinearLayout)pro_item.findViewById(R.id.pro_item_ll);
			pro_checks.add(pro_item_ll);
			
			final int position = j;
			pro_item_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < pro_checks.size(); i++) {
						LinearLayout checkItem = pro_checks.get(i);
						if (i==position) {
							checkItem.setBackgroundResource(R.drawable.btn_van_type_after);
						} else {
							checkItem.setBackgroundResource(R.drawable.btn_van_type);
						}
					}
					// The "全部" row clears the province filter instead of sending that text as a
					// province.
					if ("全部".equals(pro_item_tv.getText().toString())) {
						province = null;
					}else {
						province = pro_item_tv.getText().toString();
					}
					initCity(position);
				}
			});
			leftlayout.addView(pro_item);
		}
	}

	/**
	 * provinceIndex is the index of a province in proAndCitiesList. If that province has no cities, the city
	 * column is just cleared and nothing is queried.
	 */
	public void initCity(int provinceIndex) {
		
		// Rows from the previous province are removed before the new ones are added, so the column
		// only shows the selected province's cities.
		final ArrayList<LinearLayout> city_checks = new ArrayList<LinearLayout>();
		final ArrayList<String> cits = new ArrayList<String>();

		if (proAndCitiesList.get(provinceIndex).getCitys()!=null&&proAndCitiesList.get(provinceIndex).getCitys().size()>0) {
			for(int i = 0; i < proAndCitiesList.get(provinceIndex).getCitys().size(); i++)
			{
				cits.add(i, proAndCitiesList.get(provinceIndex).getCitys().get(i));
			}
		}else {
			rightlayout.removeAllViews();
			return;
		}
		
		rightlayout.removeAllViews();
		for (int j = 0; j < cits.size(); j++) {
			
			View city_item = View.inflate(this, R.layout.address_list_city_item, null);

			final TextView city_item_tv = (TextView)city_item.findViewById(R.id.city_item_tv);
			city_item_tv.setText(cits.get(j));
			final LinearLayout city_item_ll = (LinearLayout)city_item.findViewById(R.id.city_item_ll);
			city_checks.add(city_item_ll);
			
			final int position = j;
			city_item_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Single-select highlight: the clicked row gets one colour and every other row
					// gets the background colour.
					for (int i = 0; i < city_checks.size(); i++) {
						LinearLayout checkItem = city_checks.get(i);
						if (i==position) {
							checkItem.setBackgroundColor(getResources().getColor(R.color.绿黄色));
						} else {
							checkItem.setBackgroundColor(getResources().getColor(R.color.backgroup));
						}
					}
					// Picking "全部" clears the city filter but keeps the province chosen in the
					// left column.
					if ("全部".equals(city_item_tv.getText().toString())) {
						city = null;
						area_tv.setText("全部");
					}else {
						city = city_item_tv.getText().toString();
						area_tv.setText(city);
					}
					
					//加载数据请求
					getPagerDate(province,city);
					
					// The panel closes and only the active mode's list is cleared and refetched.
					// The list in the other mode keeps its data.
					if (flag == 0) {
						area_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
						dlayout.setVisibility(View.GONE);
						if (Cslist!=null&&Cslist.size()>0) {
							Cslist.clear();
						}
						getCSListViewDate(province,city,ftype,stype,price);
					}else if (flag == 1) {
						area_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
						dlayout.setVisibility(View.GONE);
						if (Qglist!=null&&Qglist.size()>0) {
							Qglist.clear();
						}
						getQGListViewDate(province,city,ftype,stype,price);
					}
				}
			});
			
			rightlayout.addView(city_item);
		}
	}

	
	/**
	 * Reuses the city-row layout for the type options (num 1) or the price options (num 2). Both
	 * columns are cleared first, so the province column is empty while these options show. Each
	 * click stores the choice, closes the panel and refetches the active list.
	 */
	public void initList(ArrayList<String> cits, final int num) {
		final ArrayList<LinearLayout> city_checks = new ArrayList<LinearLayout>();
		leftlayout.removeAllViews();
		rightlayout.removeAllViews();
		
		for (int j = 0; j < cits.size(); j++) {
			
			View city_item = View.inflate(this, R.layout.address_list_city_item, null);

			final TextView city_item_tv = (TextView)city_item.findViewById(R.id.city_item_tv);
			city_item_tv.setText(cits.get(j));
			final LinearLayout city_item_ll = (LinearLayout)city_item.findViewById(R.id.city_item_ll);
			city_checks.add(city_item_ll);
			
			final int position = j;
			city_item_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					for (int i = 0; i < city_checks.size(); i++) {
						LinearLayout checkItem = city_checks.get(i);
						if (i==position) {
							checkItem.setBackgroundColor(getResources().getColor(R.color.绿黄色));
						} else {
							checkItem.setBackgroundColor(getResources().getColor(R.color.backgroup));
						}
					}
					
					// Type choice in transfer mode. The chosen text is sent to the service as
					// stype unchanged.
					if (flag == 0&&num==1) {
						if ("全部".equals(city_item_tv.getText().toString())) {
							stype = null;
							type_tv.setText("全部");
						}else {
							stype = city_item_tv.getText().toString();
							type_tv.setText(stype);
						}
						type_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
						dlayout.setVisibility(View.GONE);
						if (Cslist!=null&&Cslist.size()>0) {
							Cslist.clear();
						}
						getCSListViewDate(province,city,ftype,stype,price);
					}else if (flag == 0&&num==2) {
						if ("全部".equals(city_item_tv.getText().toString())) {
							price = null;
							price_tv.setText("全部");
						}else {
							price = city_item_tv.getText().toString();
							price_tv.setText(price);
						}
						price_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
						dlayout.setVisibility(View.GONE);
						if (Cslist!=null&&Cslist.size()>0) {
							Cslist.clear();
						}
						// The tab keeps the readable label, but the field is changed to the short
						// form that the query sends. For example, "50-69万" is shown in price_tv
						// while price becomes "50-69". Any label not listed here is sent as it is.
						if ("30万以下".equals(price)) {
							price = "30";
						}else if ("90万及以上".equals(price)) {
							price = "90";
						}else if ("30-49万".equals(price)) {
							price = "30-49";
						}else if ("50-69万".equals(price)) {
							price = "50-69";
						}else if ("70-89万".equals(price)) {
							price = "70-89";
						}
						getCSListViewDate(province,city,ftype,stype,price);
					}
					
					// A separate if rather than else-if. The flag and num pairs exclude each
					// other, so at most one of the four branches runs per click.
					if (flag == 1&&num==1) {
						if ("全部".equals(city_item_tv.getText().toString())) {
							stype = null;
							type_tv.setText("全部");
						}else {
							stype = city_item_tv.getText().toString();
							type_tv.setText(stype);
						}
						type_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
						dlayout.setVisibility(View.GONE);
						if (Qglist!=null&&Qglist.size()>0) {
							Qglist.clear();
						}
						getQGListViewDate(province,city,ftype,stype,price);
					}else if (flag == 1&&num==2) {
						if ("全部".equals(city_item_tv.getText().toString())) {
							price = null;
							price_tv.setText("全部");
						}else {
							price = city_item_tv.getText().toString();
							price_tv.setText(price);
						}
						price_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
						dlayout.setVisibility(View.GONE);
						if (Qglist!=null&&Qglist.size()>0) {
							Qglist.clear();
						}
						if ("30万以下".equals(price)) {
							price = "30";
						}else if ("90万及以上".equals(price)) {
							price = "90";
						}else if ("30-49万".equals(price)) {
							price = "30-49";
						}else if ("50-69万".equals(price)) {
							price = "50-69";
						}else if ("70-89万".equals(price)) {
							price = "70-89";
						}
						getQGListViewDate(province,city,ftype,stype,price);
					}
				}
			});
			
			rightlayout.addView(city_item);
		}
	}

	@Override
	protected void onResume() {
		// Marks the home section as active while this screen is in the foreground. onPause clears
		// it again.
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
		// A new executor is made on every start because onStop shuts the old one down. The first
		// tick comes after 1 second, then one every 4 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();  
		scheduledExecutorService.scheduleAtFixedRate(new  ScrollTask(), 1, 4,TimeUnit.SECONDS);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// Stops further ticks while the activity is not visible, so the carousel does not advance
		// in the background.
		scheduledExecutorService.shutdown();
		super.onStop();
	}
	/**
	 * Dispatches by view id for the mode tabs, header buttons and the three filter tabs.
	 */
	public void doClick(View view){
		switch (view.getId()) {
		case R.id.machine_zr:
			transfer();
			break;
		case R.id.machine_qg:
			askBuy();
			break;
		case R.id.machine_head_lbtn:
			slidingMenuView.snapToScreen(0);
			break;
		case R.id.machine_head_rbtn:
			// Both posting screens require a stored user name. Without one, only a toast is shown.
			if(TextUtils.isEmpty(LoginPreference.getInstance(context).getMyname())){
				MUtils.toast(context, "请到个人中心完善资料");
				return;
			}
			// The right button's text, set by transfer() or askBuy(), decides which posting screen
			// opens.
			if("我要出售".equals(right_btn.getText().toString())){
				MUtils.startActivity(context, IWantSellMachineActivity.class);
				if(dlayout.getVisibility()==View.VISIBLE){
					dlayout.setVisibility(View.GONE);
				}
			}else if("我要求购".equals(right_btn.getText().toString())){
				
				MUtils.startActivity(context, IWantBuyMachineActivity.class);
				if(dlayout.getVisibility()==View.VISIBLE){
					dlayout.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.type:
			// When any panel is open, pressing this tab only closes it, even if the open panel
			// belongs to another tab. A second press then opens the type options.
			if(dlayout.getVisibility()==View.VISIBLE){
				type_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				dlayout.setVisibility(View.GONE);
			}else {
				type_btn.setBackgroundResource(R.drawable.btn_price_after);
				price_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				area_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				// The buffer is refilled with the type options and handed to initList with num 1.
				strlist.clear();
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
				initList(strlist,1);
				dlayout.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.price:
			if(dlayout.getVisibility()==View.VISIBLE){
				price_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				dlayout.setVisibility(View.GONE);
			}else {
				price_btn.setBackgroundResource(R.drawable.btn_price_after);
				type_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				area_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				// Price options go to initList with num 2. Their labels are mapped to short forms
				// when one is clicked.
				strlist.clear();
				strlist.add("不限");
				strlist.add("30万以下");
				strlist.add("30-49万");
				strlist.add("50-69万");
				strlist.add("70-89万");
				strlist.add("90万及以上");
				initList(strlist,2);
				dlayout.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.area:
			if(dlayout.getVisibility()==View.VISIBLE){
				area_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				dlayout.setVisibility(View.GONE);
			}else{
				area_btn.setBackgroundResource(R.drawable.btn_price_after);
				price_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				type_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				// Rebuilds the province column from the assets file before the panel is shown.
				getAllPro();
				dlayout.setVisibility(View.VISIBLE);
			}
			break;
		
		}
	}
	
	/**
	 * Runs on the executor thread, so it only moves the index and posts to scrollHandler. The page
	 * change itself happens on the UI thread.
	 */
	private class ScrollTask implements Runnable {  
        @Override
		public void run() {
        	// Locking on viewPager serializes ticks that touch pageViews and currentItem. The
        	// UI-thread writers do not take this lock.
        	synchronized (viewPager) {  
        		// 广告尚未加载时跳过本次轮播
        		if (pageViews == null || pageViews.isEmpty()) {
        			return;
        		}
        		// The index wraps at the last ad. With 3 ads, currentItem 2 becomes (2 + 1) % 3 =
        		// 0.
        		currentItem = (currentItem + 1)% pageViews.size();
                scrollHandler.obtainMessage().sendToTarget();           
            }  
        }    
    }  
    /**
     * Created on the main thread, so setCurrentItem runs on the UI thread with whatever index
     * ScrollTask last stored.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {   
            viewPager.setCurrentItem(currentItem);  
      }  
     };
}
