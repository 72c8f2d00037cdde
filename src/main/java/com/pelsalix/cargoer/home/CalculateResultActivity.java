/*
 * Shows a freight estimate for the distance and weight passed in by CalculateFreightActivity, with
 * a rotating advert pager below it. initViews first starts getPagerDate and then computes a unit
 * price from the weight band and multiplies it by the distance. getPagerDate loads the advert list
 * on NetAide and posts message 0 to handler, which builds the pager and its dot indicators. While
 * the activity is started, a single-thread scheduler advances currentItem every four seconds, and
 * scrollHandler applies the change on the main thread. currentItem and pageViews are shared by
 * that thread, the page listener and the UI.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.adapter.GuanggaoPagerAdapter;
import com.pelsalix.cargoer.been.GuangGaoListpage;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CalculateResultActivity extends BaseActivity {

	private  Context context=this;
	/**
	 * Advert list from the service; it stays null until a load succeeds and is then the source of
	 * both the adapter and the thumbnails in pageViews.
	 */
	private List<GuangGaoListpage> Gglist;
	private ArrayList<String> pageViews;
	/**
	 * One indicator per page, index-aligned with pageViews; setUpViewPager rebuilds it each time
	 * it runs.
	 */
	private ImageView[] imageViews;
	private ImageView imageView;

	private ViewPager viewPager;  
	private LinearLayout group;
	private TextView tv_totalprice;
	private TextView tv_eachprice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculate_result);
		initViews();
	}

	//初始化界面上的元素
	private final void initViews() {
		tv_totalprice=(TextView) findViewById(R.id.tv_totalprice);  //总价
		tv_eachprice=(TextView) findViewById(R.id.tv_eachprice);
		viewPager = (ViewPager)findViewById(R.id.vp); 
		group = (LinearLayout)findViewById(R.id.viewGroup); 
		// Started first so the advert request runs on its worker while the price is computed
		// below; the two "0" arguments are passed as given.
		getPagerDate("0", "0");
		
		// Both extras default to 0.0 when absent, and a zero distance gives a total of 0.0.
		double distance = getIntent().getDoubleExtra("distance", 0.0);
		double weight = getIntent().getDoubleExtra("weight", 0.0);
		MUtils.look("distance:" + distance);
		double eachPrice;
		// Weight bands with exclusive upper bounds: below 15 gives 13.0, 15 to under 25 gives
		// 18.0, 25 to under 33 gives 24.0, and 33 or more gives 30.0. For example, weight 20 and
		// distance 12.345 give a unit price of 18.0 and a total of about 222.21, printed with
		// Java's default double formatting.
		if (weight < 15) {
			eachPrice = 13.0;
		} else if (weight < 25) {
			eachPrice = 18.0;
		} else if (weight < 33) {
			eachPrice = 24.0;
		} else if (weight < 40) {
			eachPrice = 30.0;
		}else {
			eachPrice = 30.0;
		}
		
		tv_eachprice.setText(eachPrice + "");
		tv_totalprice.setText(eachPrice * distance + "");
	}


	//轮播图
	private final Handler handler=new Handler(){
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				//执行UI操作
				if (Gglist!=null) {
					setUpViewPager();
				}
				break;

			default:
				break;
			}

		};
	};
	
	
	//根据不同省份，得到相应轮播图片。
	private void getPagerDate(final String proStrs,final String cityStrs){
		if (Utils.isNetworkAvailable(CalculateResultActivity.this)) {
			Utils.showProgressDialog(CalculateResultActivity.this,
					R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {
				public void run() {
					try {
						Gglist = service
								.getGuanggaoList(proStrs,cityStrs);

					} catch (Exception e) {
						Log.e("CalculateResultActivity", e.getMessage(), e);  
					}
					// Sent whether or not the call threw, which leaves the null check to handler.
					handler.sendEmptyMessage(0);

					Utils.dismissProgressDialog();

				}

			});

		} else {

			Utils.showDialog2(CalculateResultActivity.this, "您的网络无链接",
					"提示");
		}
	}


	//应用于轮播图片
	private final void setUpViewPager() {
		// Old indicators are removed so that a repeated build does not append a second row of
		// dots.
		group.removeAllViews();

		pageViews = new ArrayList<String>();

		for (int i = 0; i < Gglist.size(); i++) {
			pageViews.add(Gglist.get(i).getAd_thumb());
			}
		viewPager.setAdapter(new GuanggaoPagerAdapter(context,pageViews,Gglist));
		imageViews = new ImageView[pageViews.size()];

		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
			imageView.setPadding(5, 4, 5, 0);
			imageViews[i] = imageView;

			// Page 0 is the pager's starting page, so its dot starts highlighted.
			if (i == 0) {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.switch_current_icon));
			} else {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.switch_other_icon));
			}
			group.addView(imageViews[i]);
		}
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());


		// requestDisallowInterceptTouchEvent asks the parents not to take over the gesture, so
		// swipes stay with the pager; returning false leaves the event to the pager's own
		// handling.
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				PointF downP = new PointF();
				PointF curP = new PointF();

				int act = event.getAction();
				if (act == MotionEvent.ACTION_DOWN || act == MotionEvent.ACTION_MOVE || act == MotionEvent.ACTION_UP) {

					((ViewGroup) v).requestDisallowInterceptTouchEvent(true);

					if (downP.x == curP.x && downP.y == curP.y) {
						return false;
					}
				}

				return false;
			}
		});

	}
	
	
	private ScheduledExecutorService scheduledExecutorService;
    
    @Override
    protected void onStart() {

        // A new executor is made on each start because onStop shuts the previous one down; the
        // first tick comes after one second and then one every four seconds.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
        super.onStart();
    }
    

    @Override
    protected void onStop() {

        // Stops further ticks while the activity is not visible; onStart creates the replacement.
        scheduledExecutorService.shutdown();
        super.onStop();
    }
	
    
	private int currentItem  = 0; 

	private class ScrollTask implements Runnable {    

		public void run() {
			synchronized (viewPager) {
				// 广告尚未加载时跳过
				if (pageViews == null || pageViews.size() == 0) {
					return;
				}
				// Wraps around to the first page, e.g. with 3 adverts item 2 advances to 0.
				currentItem = (currentItem+1)%pageViews.size();
				// Runs on the executor thread, so the page change is posted to scrollHandler to run on
				// the main thread.
				scrollHandler.obtainMessage().sendToTarget();
			}
		}
	}
	
	
	private Handler scrollHandler = new Handler() { 

		@Override 
		public void handleMessage(Message msg) {  
			// Runs on the main thread and reads currentItem at the time it handles the message,
			// which may already reflect a user swipe.
			viewPager.setCurrentItem(currentItem);
		}

	};
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	}

		@Override
		public void onPageSelected(int position) {
			 // Auto-scroll continues from the page the user swiped to, not from its own count.
			 currentItem = position;
				// Each pass marks the selected dot and resets the others, e.g. position 1 of 3
				// leaves dot 1 current and dots 0 and 2 as other.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[position].setImageDrawable(getResources().getDrawable(R.drawable.switch_current_icon));
					if (position != i) {
						imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.switch_other_icon));
					}
				}
			}

	}
	
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.yfjsrs_head_lbtn:   //返回
			CalculateResultActivity.this.finish();
			break;
		default:
			break;
		}
	}
	
}
