/*
 * Shows one driver's details and reviews. The driver id, distance and refresh time come from the
 * launching intent. A background fetch of the driver record posts message 1, and the handler fills
 * the views and only then starts the review fetch, which posts message 0. Results pass from the
 * worker thread to the handler through the fields sjinof and all_commentlist. doClick reads
 * sjinof, so its actions report missing data until the first fetch succeeds.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.adapter.SijiCommentAdapter;
import com.pelsalix.cargoer.been.Comment;
import com.pelsalix.cargoer.been.SijiInof;
import com.pelsalix.cargoer.config.Global;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.ArrayList;

public class SijiInofActivity extends BaseActivity{

	private Context context;
	private TextView sjif_city,sjif_chetype,sjif_hwbj,sjif_rname,sjif_cph,qdsj_lasttime,sjif_time,sjif_detanc;
	private ImageView ratingBar,sjif_che,bigimg;
	private Button status;
	private ListView mListView;//评论栏
	private SijiInof sjinof;
	private String id,distance,lasttime;
	private ArrayList<Comment> all_commentlist;//评论信息集合
	private RelativeLayout rl_bigmap;//大图片区域

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_siji_inof);
		context=this;
		initView();
	}

	private void initView() {
		// Intent keys are "id", "detence" and "lasttime"; a missing extra gives null, which is
		// passed on unchanged.
		id = getIntent().getStringExtra("id");
		distance = getIntent().getStringExtra("detence");//获取司机距离
		lasttime = getIntent().getStringExtra("lasttime");////获取刷新时间
		sjif_city = (TextView) findViewById(R.id.sjif_city);
		sjif_chetype = (TextView) findViewById(R.id.sjif_type);		
		sjif_hwbj = (TextView) findViewById(R.id.qdsj_hwbj);		
		sjif_rname = (TextView) findViewById(R.id.qdsj_sjname);		
		sjif_cph = (TextView) findViewById(R.id.sjif_cheph);		
		qdsj_lasttime = (TextView) findViewById(R.id.qdsj_lasttime);	
		sjif_time = (TextView) findViewById(R.id.sjif_time);
		sjif_detanc = (TextView) findViewById(R.id.tv_detenc_sjif);//距离	
		sjif_che = (ImageView) findViewById(R.id.img_che_sjif);	
		status = (Button) findViewById(R.id.btn_che_sjif);
		ratingBar = (ImageView) findViewById(R.id.sj_ratingBar_sjif);//评星
		
		mListView = (ListView) findViewById(R.id.listView_sjif);
		
		rl_bigmap = (RelativeLayout) findViewById(R.id.rl_bigimg);
		bigimg = (ImageView) findViewById(R.id.big_img);
		
		getSjInof(id);
	}

	/**
	 * 获取司机信息
	 * @param id
	 */
	private void getSjInof(final String id) {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// An exception leaves sjinof as it was (null on first load), but message 1
						// is still sent, so the handler's null check is what handles a failed
						// fetch.
						sjinof = service.getSjDetail(id);
					} catch (Exception e) {
						Log.e("SijiInofActivity", e.getMessage(), e);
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
	 * 获取司机评论信息
	 * @param id
	 */
	private void getComment(final String id) {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// On failure all_commentlist stays as it was, and message 0 then shows the
						// no-reviews toast when it is null or empty.
						all_commentlist = service.getCommentList(id);
					} catch (Exception e) {
						Log.e("SijiInofActivity", e.getMessage(), e);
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
	 * Created on the UI thread, so handleMessage runs there, which lets the worker threads hand
	 * back results for view updates.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://评论信息
				if (all_commentlist!=null&&all_commentlist.size()>0) {
					mListView.setAdapter(new SijiCommentAdapter(context,all_commentlist));					
				}else {
					MUtils.toast(context, "目前没有评价信息！");
				}	
				break;
			case 1:
				if (sjinof!=null) {
					sjif_city.setText(sjinof.getCity());					
					// Vehicle type is the two type strings joined with no separator.
					sjif_chetype.setText(sjinof.getFtype()+sjinof.getStype());					
					sjif_hwbj.setText(sjinof.getPrice()+"元");					
					sjif_rname.setText(sjinof.getRealname());					
					sjif_cph.setText(sjinof.getCar_licence());					
					sjif_time.setText(sjinof.getDateline());	//下单时间				
					qdsj_lasttime.setText(lasttime);//刷新时间
					sjif_detanc.setText(distance+"km");
					
					NetAide.setAsyncImage(sjif_che,sjinof.getCar_img());//车辆图片
					//评星设置
					if (Float.parseFloat(sjinof.getAvgscore())<1) {
						// The average score picks one of six star images by whole-number band:
						// below 1 gives the plain icon, each band [n, n+1) for n from 1 to 4 gives
						// star0n, and 5 or more gives star05; e.g. "2.5" is not below 2 but is
						// below 3, so it gives star02.
						ratingBar.setBackgroundResource(R.drawable.icon_rab_a_single_driver_star);
					}else if (Float.parseFloat(sjinof.getAvgscore())<2) {
						ratingBar.setBackgroundResource(R.drawable.icon_rab_a_single_driver_star01);
					}else if (Float.parseFloat(sjinof.getAvgscore())<3) {
						ratingBar.setBackgroundResource(R.drawable.icon_rab_a_single_driver_star02);
					}else if (Float.parseFloat(sjinof.getAvgscore())<4) {
						ratingBar.setBackgroundResource(R.drawable.icon_rab_a_single_driver_star03);
					}else if (Float.parseFloat(sjinof.getAvgscore())<5) {
						ratingBar.setBackgroundResource(R.drawable.icon_rab_a_single_driver_star04);
					}else {
						ratingBar.setBackgroundResource(R.drawable.icon_rab_a_single_driver_star05);
					}
					//司机状态
					if ("0".equals(sjinof.getStatus())) {					
						// Only the exact string "0" shows the free image and label; any other
						// status, including null, shows busy.
						status.setBackgroundResource(R.drawable.icon_home_papg_free);
						status.setText("我有空");
					}else {
						status.setBackgroundResource(R.drawable.icon_home_papg_busy);
						status.setText("我在忙");
					}
					
					// Reviews are requested with the id from the returned driver record rather
					// than the intent's id, and only after the details have loaded.
					getComment(sjinof.getId());//获取评论信息
				}				
				break;
			}
		}
	};
	
	public void doClick(View view){
		switch (view.getId()) {
		case R.id.sjif_head_lbtn:
			finish();	
			break;
		case R.id.img_che_sjif://车辆图片
			if (sjinof==null) {
				MUtils.toast(context, "没有数据！");
				break;
			}
			// Tapping the car thumbnail opens a full-size overlay that loads the same image URL;
			// tapping rl_bigimg hides it again.
			rl_bigmap.setVisibility(View.VISIBLE);
			NetAide.setAsyncImage(bigimg,sjinof.getCar_img());//车辆图片
			break;
		case R.id.img_phone_sjif:
			// Dialing needs the stored login status to equal 1; otherwise a login prompt shows.
			// The username is used as the phone number, and ACTION_DIAL only opens the dialer with
			// it filled in.
			if (1==LoginPreference.getInstance(context).getStatus()) {
				if (sjinof!=null&&sjinof.getUsername()!=null) {
					context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+sjinof.getUsername())));
				}else {
					MUtils.toast(context, "没有数据！");
				}
			} else {
				Utils.showDialog(context, "你还未登录，请登录", "提示");
			}
			break;
		case R.id.home_head_rbtn:
			if (sjinof==null) {
				MUtils.toast(context, "没有数据！");
				break;
			}
			String lon=sjinof.getMap_lng();
			String lat=sjinof.getMap_lat();
			// Coordinates are strings, so the literal text "null" is rejected as well as empty or
			// null values; e.g. lon "null" shows the no-location toast.
			if(!TextUtils.isEmpty(lon)&&!lon.equals("null")&&!TextUtils.isEmpty(lat)&&!lat.equals("null")){
				Bundle bundl=new Bundle();
				// The start point is the current Global position turned into text, and the end
				// point is the driver's; SearchLineActivity receives all four as strings.
				bundl.putString("smap_lng", Global.map_lng+"");
				bundl.putString("smap_lat", Global.map_lat+"");
				bundl.putString("emap_lng", sjinof.getMap_lng());
				bundl.putString("emap_lat", sjinof.getMap_lat());
				MUtils.startActivity(context,SearchLineActivity.class,bundl);
							}else{
				MUtils.toast(context, "暂无司机位置！");
			}
			break;
		case R.id.rl_bigimg:
			rl_bigmap.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
}
