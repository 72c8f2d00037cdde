/*
 * Shows search results for empty trucks waiting for return loads, with an advert carousel as the
 * list header. onCreate reads the seven search extras, attaches the header and starts two
 * independent background requests: the advert list, with "0" as province and city, and the truck
 * list. Each request ends by posting to one main-thread handler, 1 for adverts and 0 for trucks,
 * and the two messages may arrive in either order. The handler then fills the count text and list
 * adapter, or builds the carousel pages and indicator dots. Between onStart and onStop a scheduled
 * task advances the carousel every four seconds through a second handler.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.adapter.EmptyAdapter;
import com.pelsalix.cargoer.adapter.GuanggaoPagerAdapter;
import com.pelsalix.cargoer.been.EmptyTruck;
import com.pelsalix.cargoer.been.GuangGaoListpage;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 顺风车搜索结果列表（即有车的数据,带广告）
 */
public class ResultEmptyActivity extends BaseActivity {
	private Context context = this;
	private ListView mListView;
	private TextView totals;
	private ArrayList<EmptyTruck> list;
	/**
	 * Search criteria taken unchanged from the intent extras and passed straight to getEmptyList;
	 * any missing extra stays null.
	 */
	private String pros,citys,proe,citye,ftypes,stypes,times;
	private View headView;
	private ViewPager viewPager;
	private List<GuangGaoListpage> Gglist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_empty);
		pros= getIntent().getStringExtra("pros");
		citys= getIntent().getStringExtra("citys");
		proe= getIntent().getStringExtra("proe");
		citye= getIntent().getStringExtra("citye");
		ftypes= getIntent().getStringExtra("ftypes");
		stypes= getIntent().getStringExtra("stypes");
		times= getIntent().getStringExtra("times");
		totals = (TextView) findViewById(R.id.totals);
		mListView = (ListView) findViewById(R.id.listView_searchresult);
        // Inflated without a parent and added before any adapter is set, so the carousel scrolls
        // with the list as its first row.
        headView = LayoutInflater.from(context).inflate(R.layout.view_viewpager_list, null);
        viewPager = (ViewPager)headView.findViewById(R.id.vp);
        group = (LinearLayout)headView.findViewById(R.id.viewGroup);
        mListView.addHeaderView(headView); 
		getPagerDate("0","0");
		getEmptyList(pros, citys, proe, citye, ftypes, stypes, times);
	}
	// 点击返回
		public void doClick(View v) {
			switch (v.getId()) {
			case R.id.searchresult_head_lbtn:
				finish();
				break;
			}
		}


	private void getPagerDate(final String proStrs,final String cityStrs) {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {
				public void run() {
					try {
						Gglist = service.getGuanggaoList(proStrs, cityStrs);						
					} catch (Exception e) {
						Log.e("ResultEmptyActivity", e.getMessage(), e);
					}
					// Sent even when the fetch threw; the handler then ignores it because Gglist
					// is still null.
					handler.sendEmptyMessage(1);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
	}
	private void getEmptyList(final String pros, final String citys,
			final String proe, final String citye, final String ftypes, final String stypes, final String times) {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {
				public void run() {
					try {
						list = service.getEmptyList(pros, citys, proe, citye, ftypes, stypes, times);
						
					} catch (Exception e) {
						Log.e("ResultEmptyActivity", e.getMessage(), e);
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
	 * 处理数据的更新
	 */
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// A null list (including a failed fetch) or an empty one shows the zero-count text
				// rather than an error.
				if (list != null && list.size() > 0) {
					// The count comes from the first row's getTotal rather than list.size(), so
					// the server's total is shown even if fewer rows were returned.
					totals.setText("搜索出有" + list.get(0).getTotal()
							+ "条线路的顺风车在等返程货");
					mListView.setAdapter(new EmptyAdapter(context, list));
				} else {
					if(Gglist!=null){
					mListView.setAdapter(null);
				}
					totals.setText("搜索出有0条线路的顺风车在等返程货");
				}
				break;
			case 1:
				if(Gglist!=null){
			        setUpViewPager();
			        // An empty result that came first set no adapter: this shows the header.
			        if (mListView.getAdapter() == null) mListView.setAdapter(null);
				}
				break;
			}

		}
	};
	  /**
	   * Rebuilds the carousel from Gglist. One image path per advert feeds the pager adapter, and
	   * one indicator dot per page is added to the group, with the first dot marked as current.
	   * The group is cleared first so that a repeated call does not stack dots. pageViews is set
	   * here, and that is what lets ScrollTask start advancing pages.
	   */
	  private final void setUpViewPager()  
      {  
          group.removeAllViews();
          pageViews = new ArrayList<String>(); 
	      for (int i = 0; i < Gglist.size(); i++)  
          {
	    	  pageViews.add(Gglist.get(i).getAd_thumb());
          }  
			
          viewPager.setAdapter(new GuanggaoPagerAdapter(context, pageViews,  
                  Gglist));  
            
          imageViews = new ImageView[pageViews.size()];  
          for (int i = 0; i < pageViews.size(); i++)  
          {  
              imageView = new ImageView(this);  
              imageView.setLayoutParams(new ViewGroup.LayoutParams(  
                      ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));  
  
              imageView.setPadding(5, 4, 5, 0);  
              imageViews[i] = imageView;  
  
              if (i == 0)  
              {  
                  imageViews[i].setImageDrawable(getResources().getDrawable(  
                          R.drawable.switch_current_icon));  
              }  
              else  
              {  
                  imageViews[i].setImageDrawable(getResources().getDrawable(  
                          R.drawable.switch_other_icon));  
              }  
  
              group.addView(imageViews[i]);  
          }  
  
          // Keeps the dots in step with manual swipes as well as automatic ones.
          viewPager.setOnPageChangeListener(new GuidePageChangeListener());  
  
          // On every down, move and up event the pager asks its parents not to intercept, so the
          // list does not steal horizontal swipes. Returning false leaves the event for the pager
          // itself to handle.
          viewPager.setOnTouchListener(new View.OnTouchListener()  
          {  
              @Override  
              public boolean onTouch(View v, MotionEvent event)  
              {  
                  PointF downP = new PointF();  
                  PointF curP = new PointF();  
                  int act = event.getAction();  
  
                  if (act == MotionEvent.ACTION_DOWN  
                          || act == MotionEvent.ACTION_MOVE  
                          || act == MotionEvent.ACTION_UP)  
                  {  
                      ((ViewGroup) v)  
                              .requestDisallowInterceptTouchEvent(true);  
  
                      if (downP.x == curP.x && downP.y == curP.y)  
                      {  
                          return false;  
                      }  
                  }  
  
                  return false;  
              }  
          });  
            
      }  
      class GuidePageChangeListener implements  
              ViewPager.OnPageChangeListener  
      {  
          @Override  
          public void onPageScrollStateChanged(int state)  
          {  
  
          }  
  
          @Override  
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)  
          {  
  
          }  
  
          @Override  
          public void onPageSelected(int position)  
          {  
              // Stored so that the next ScrollTask tick continues from the page the user swiped
              // to.
              currentItem = position;  
              for (int i = 0; i < imageViews.length; i++)  
              {  
                  imageViews[position].setImageDrawable(getResources().getDrawable(  
                          R.drawable.switch_current_icon)); 
  
                  if (position != i)  
                  {  
                      imageViews[i]  
                              .setImageDrawable(getResources().getDrawable(  
                                      R.drawable.switch_other_icon));  
                  }  
              }  
          }  
  
      }
	 /**
	  * Runs on the main thread, because the executor thread must not call setCurrentItem on the
	  * view.
	  */
	 private Handler scrollHandler = new Handler()  
     {  
         @Override  
         public void handleMessage(Message msg)  
         {  
             viewPager.setCurrentItem(currentItem);  
         }  
     };  

     private class ScrollTask implements Runnable  
     {  
         public void run()  
         {  
             synchronized (viewPager)  
             {   
                 // 广告尚未加载时跳过本次轮播
                 if (pageViews == null || pageViews.isEmpty())
                 {
                     return;
                 }
                 // Wraps to the first page after the last: with three adverts, currentItem 2
                 // becomes (2+1)%3 = 0.
                 currentItem = (currentItem + 1) % pageViews.size();  
                 scrollHandler.obtainMessage().sendToTarget();  
             }  
         }
     }  
     @Override    
     protected void onResume()   {    
        // Sets the shared HomeActivity.isHome flag while this screen is in the foreground; onPause
        // clears it.
        HomeActivity.isHome=true;
        super.onResume();    
     }    
     @Override    
     protected void onPause()   { 
        HomeActivity.isHome=false;
        super.onPause();    
     }  
     @Override  
     protected void onStart() { 
         // A new executor is made on every start because a shut-down executor cannot accept tasks
         // again. The first tick comes after one second, then one every four seconds.
         scheduledExecutorService = Executors.newSingleThreadScheduledExecutor(); 
         scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS); 
         super.onStart();  
     }
     @Override  
     protected void onStop()   
     {  
         // Stops the timer while the screen is hidden. shutdown lets a running tick finish but
         // schedules no more.
         scheduledExecutorService.shutdown();  
         super.onStop();  
     }
    
     private ImageView imageView;  
 	  
     private ScheduledExecutorService scheduledExecutorService;  
     /**
      * Index of the page the carousel shows or will show next. It is written both by page
      * selection and by ScrollTask.
      */
     private int currentItem = 0;
     private LinearLayout group;  
     private ArrayList<String> pageViews;  

     private ImageView[] imageViews;  
}
