/*
 * Lists the signed-in user's own listings in one of three categories, picked by the "flag" intent
 * extra, under two tabs: offers (flag 0) and requests (flag 1). Each tab switch clears that tab's
 * list and starts a background fetch through NetAide. The worker stores the result in Cslist or
 * Qglist and posts a what code to the main-thread handler. The handler picks an adapter and
 * records the choice in classlist, which onItemClick reads to find the right list and detail
 * screen. Deletes arrive as a "com.pelsalix.delete.id" broadcast carrying an item id, and a
 * successful delete reloads the current tab.
 */
package com.pelsalix.cargoer.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.activitys.ListViewCompat;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.activitys.SlideView;
import com.pelsalix.cargoer.adapter.ChuZuAdapter2;
import com.pelsalix.cargoer.adapter.ChushouAdapter2;
import com.pelsalix.cargoer.adapter.QiuZuAdapter2;
import com.pelsalix.cargoer.adapter.QiugouAdapter2;
import com.pelsalix.cargoer.been.ChuShou;
import com.pelsalix.cargoer.been.Qiugou;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.List;

public class MypositionMachineActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,SlideView.OnSlideListener {
	private Context context = this;
	/** 货运二手车 */
	public static final int TRUCK_RECRUIT = 0x2121;
	/** 二手机械 */
	public static final int MECHANICAL_RECRUIT = 0x3121;
	/** 租赁 */
	public static final int ZULIN_RECRUIT = 0x4121;

	/**
	 * Each array gives the header, first-tab and second-tab labels for one category, applied by
	 * index 0, 1 and 2 in initView.
	 */
	private final String[] MACHINE ={"\u4e8c\u624b\u673a\u68b0\u4e70\u5356","\u4e8c\u624b\u673a\u68b0\u8f6c\u8ba9","\u4e8c\u624b\u673a\u68b0\u6c42\u8d2d"};
	private final String[] TRUCK ={"\u4e8c\u624b\u8d27\u8f66\u4e70\u5356","\u4e8c\u624b\u8d27\u8f66\u8f6c\u8ba9","\u4e8c\u624b\u8d27\u8f66\u6c42\u8d2d"};
	private final String[] ZULIN ={"\u79df\u8d41\u5de5\u7a0b\u673a\u68b0", "\u673a\u68b0\u51fa\u79df","\u673a\u68b0\u6c42\u79df"};
	/** 0 是出售或出租 1 求购或求租 **/
	private int flag = 0;
	/**出售或者出租**/
	private List<ChuShou> Cslist;
	/**求购或求租**/
	private List<Qiugou> Qglist;
	/**
	 * The two tab containers swap backgrounds in transfer and askBuy to mark which tab is active.
	 */
	private LinearLayout chushou;
	private LinearLayout qiugou;
	/**
	 * 0 means no adapter is shown, and 1 to 4 match the handler case that set the adapter. Because
	 * it is static, the value is shared by every instance of this activity.
	 */
	public static int classlist=0;
	/** 删除接口 **/
	private String YON;
	/** 用户ID **/
	private String uid = null;
	//点击的id
	private String idstr;
	//传过来的标志位
	private int sourceflag;
	private ListViewCompat mListView;
	private TextView machine_head_tv,choushou_tv,qiugou_tv;
	/**
	 * Created on the main thread, so the list and toast updates run there. Codes 1 to 4 come from
	 * the four list loaders and code 5 from deteleList. If a fetch throws, the list field keeps
	 * its earlier value, so a list already cleared by transfer or askBuy shows as an empty adapter
	 * instead of the toast.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (Cslist != null) {
					classlist=1;
					// The adapter is given the same list instance that onItemClick later indexes
					// by position.
					mListView.setAdapter(new ChushouAdapter2(context, Cslist));
				} else {
					classlist=0;
					mListView.setAdapter(null);
					MUtils.toast(context, "\u6682\u65f6\u6ca1\u6709\u8f6c\u8ba9\u4fe1\u606f");
				}
				break;
			case 2:
				if (Qglist != null) {
					classlist=2;
					mListView.setAdapter(new QiugouAdapter2(context, Qglist));
				} else {
					classlist=0;
					mListView.setAdapter(null);
					MUtils.toast(context, "\u6682\u65f6\u6ca1\u6709\u6c42\u8d2d\u4fe1\u606f");
				}
				break;
			case 3:
				if(Cslist!=null){
					classlist=3;
					// Rental offers use the same Cslist field as sales but a different adapter,
					// chosen by code 3.
					mListView.setAdapter(new ChuZuAdapter2(context, Cslist));
				}else{
					classlist=0;
					mListView.setAdapter(null);
					MUtils.toast(context, "\u6682\u65f6\u6ca1\u6709\u51fa\u79df\u4fe1\u606f");
				}
				break;
			case 4:
				if(Qglist!=null){
					classlist=4;
					mListView.setAdapter(new QiuZuAdapter2(context, Qglist));
				}else{
					classlist=0;
					mListView.setAdapter(null);
					MUtils.toast(context, "\u6682\u65f6\u6ca1\u6709\u6c42\u79df\u4fe1\u606f");
				}
				break;
			// YON is reset to null before each delete request, so a non-null value means the
			// service call returned. The tab named by flag is then reloaded.
			case 5:
				if (YON != null) {
					MUtils.toast(context, "\u5220\u9664\u6210\u529f!");
					if (flag == 0) {
						transfer();
					} else if (flag == 1) {
						askBuy();
					}
				} else {
					MUtils.toast(context, "\u5220\u9664\u5931\u8d25");
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myposition_machine);
		initView();
	}

	private void initView() {
		machine_head_tv = (TextView) findViewById(R.id.machine_head_tv);
		choushou_tv = (TextView) findViewById(R.id.choushou_tv);
		qiugou_tv = (TextView) findViewById(R.id.qiugou_tv);
		chushou = (LinearLayout)findViewById(R.id.chushou);
		qiugou = (LinearLayout)findViewById(R.id.qiugou);
		mListView =  (ListViewCompat) findViewById(R.id.listView_machine);
		mListView.setOnItemClickListener(this);
		// Read once here, and reused by every fetch and delete.
		uid = LoginPreference.getInstance(context).getUid();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelsalix.delete.id");
		// The overload that takes an export flag exists from API 33. RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
		// If the extra is missing it defaults to 0, which matches no constant, so no labels are
		// set and nothing loads until a tab is clicked.
		sourceflag=getIntent().getIntExtra("flag", 0);
		switch (sourceflag) {
		case TRUCK_RECRUIT:
			machine_head_tv.setText(TRUCK[0]);
			choushou_tv.setText(TRUCK[1]);
			qiugou_tv.setText(TRUCK[2]);
			transfer();
			break;
		case MECHANICAL_RECRUIT:
			machine_head_tv.setText(MACHINE[0]);
			choushou_tv.setText(MACHINE[1]);
			qiugou_tv.setText(MACHINE[2]);
			transfer();
			break;
		case ZULIN_RECRUIT:
			machine_head_tv.setText(ZULIN[0]);
			choushou_tv.setText(ZULIN[1]);
			qiugou_tv.setText(ZULIN[2]);
			transfer();
			break;
		}
	}

	/**
	 * Marks tab 0 (offers) as active and reloads it. The category type is "0" for trucks and "1"
	 * for both machinery and rental; rental goes through getCZListViewDate instead.
	 */
	private void transfer() {
		flag = 0;
		 chushou.setBackgroundResource(R.drawable.btn_freight_transfer01_pass);
         qiugou.setBackgroundResource(R.drawable.selector_leftorright_click);
         choushou_tv.setTextColor(getResources().getColor(R.color.green));
         qiugou_tv.setTextColor(getResources().getColor(R.color.纯黑));
        // The list is cleared in place before the new fetch replaces the field.
        if (Cslist != null && Cslist.size() > 0) {
			Cslist.clear();
		}
        switch (sourceflag) {
		case TRUCK_RECRUIT:
			getCSListViewDate(uid, "0");
			break;
		case MECHANICAL_RECRUIT://3121
			getCSListViewDate(uid, "1");
			break;
		case ZULIN_RECRUIT://4121
			getCZListViewDate(uid, "1");
			break;
		}
	}

	/**
	 * Mirror of transfer for tab 1 (requests): sets flag 1, swaps the highlight, clears Qglist and
	 * loads through getQGListViewDate or getQZListViewDate.
	 */
	private void askBuy(){
		flag = 1;
		chushou.setBackgroundResource(R.drawable.selector_leftorright_click);
        qiugou.setBackgroundResource(R.drawable.btn_freight_transfer01_pass);
        choushou_tv.setTextColor(getResources().getColor(R.color.纯黑));
        qiugou_tv.setTextColor(getResources().getColor(R.color.green));
        if (Qglist != null && Qglist.size() > 0) {
			Qglist.clear();
			
		}
        switch (sourceflag) {
		case TRUCK_RECRUIT:
			getQGListViewDate(uid, "0");
			break;
		case MECHANICAL_RECRUIT://3121
			getQGListViewDate(uid, "1");
			break;
		case ZULIN_RECRUIT://4121
			getQZListViewDate(uid, "1");
			break;
		}
		
	}
	
	/**
	 * 货运或二手出售的方法
	 * @param uid
	 * @param mytype
	 */
	private void getCSListViewDate(final String uid,final String mytype) {
		// Without a network only a dialog is shown, and the list field and adapter stay as they
		// were.
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					try {
						// service is inherited; its third argument 0 selects sales, while
						// getCZListViewDate passes 1.
						Cslist = service.getMyChushouList(uid,
								mytype,0);
					} catch (Exception e) {
						Log.e("MypositionMachineActivity", e.getMessage(), e);
					}
					// Posted whether or not the call threw, so the handler always runs and picks
					// the toast or the adapter.
					handler.sendEmptyMessage(1);
					Utils.dismissProgressDialog();
				}
			});

		} else {
			Utils.showDialog2(this, "\u60a8\u7684\u7f51\u7edc\u65e0\u94fe\u63a5", "\u63d0\u793a");
		}
	}
	
	/**
	 * 货运或二手求购的方法
	 * @param uid
	 * @param mytype
	 */
	private void getQGListViewDate(final String uid,final String mytype) {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					try {
						Qglist = service.getMyQiugouList(uid,
								mytype,0);
					} catch (Exception e) {
						Log.e("MypositionMachineActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(2);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "\u60a8\u7684\u7f51\u7edc\u65e0\u94fe\u63a5", "\u63d0\u793a");
		}
	}
	
	/**
	 * 获取我的出租列表
	 * 
	 * @param  uid
	 */
	private void getCZListViewDate(final String uid,final String mytype) {
		// Same service call as getCSListViewDate but with 1 as the last argument. It posts code 3,
		// so ChuZuAdapter2 and ChuzuDetailActivity are used.
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {
				@Override
				public void run() {
					try {
						Cslist = service.getMyChushouList(uid,
								mytype,1);
					} catch (Exception e) {
						Log.e("MypositionMachineActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(3);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "\u60a8\u7684\u7f51\u7edc\u65e0\u94fe\u63a5", "\u63d0\u793a");
		}
	}
	
	/**
	 * 获取我的求租
	 * @param uid
	 */
	private void getQZListViewDate(final String uid,final String mytype) {
		// Request-side counterpart of getCZListViewDate. It calls getMyQiugouList with last
		// argument 1 and posts code 4.
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {
				@Override
				public void run() {
					try {
						Qglist = service.getMyQiugouList(uid,mytype,1);
					} catch (Exception e) {
						Log.e("MypositionMachineActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(4);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "\u60a8\u7684\u7f51\u7edc\u65e0\u94fe\u63a5", "\u63d0\u793a");
		}
	}
	
/**
 * 进行删除的方法 uid=用户id, ids=点击条目id, type=点击条目type
 */
	private void deteleList(final String uid, final String ids, final int type){
		// The delete type comes from mReceiver: 1 or 2 for truck and machinery, 4 or 5 for rental.
		if(Utils.isNetworkAvailable(this)){
			Utils.showProgressDialog(this, R.string.please_wait,R.string.loading_data);
			NetAide.execute(new Runnable() {
				
				@Override
				public void run() {
					// Cleared first so a failed call leaves null and the handler reports failure
					// instead of using an earlier result.
					YON = null;
					try {
						YON = service.deleteItems(uid,ids,type);
					} catch (Exception e) {
						Log.e("MypositionMachineActivity", e.getMessage(),e);
					}
					handler.sendEmptyMessage(5);
					Utils.dismissProgressDialog();
				}
			});
		}else{
			Utils.showDialog2(this, "\u60a8\u7684\u7f51\u7edc\u65e0\u94fe\u63a5", "\u63d0\u793a");
		}
	}
	
	/**
	 * Clicking the tab that is already active does nothing. Only the other tab switches and
	 * reloads.
	 */
	public void doClick(View view) {
		switch (view.getId()) {

		case R.id.machine_head_lbtn:
			finish();
			break;
		/** 出售 **/
		case R.id.chushou:
			if (flag == 1) {
				transfer();
			}
			break;
		/** 求购 **/
		case R.id.qiugou:
			if (flag == 0) {
				askBuy();
			}
			break;
		}
	}
	
	/**
	 * Remembers the one SlideView last reported open, so opening another row closes it.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	
	@Override
	public void onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 2: the slide view is open
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}
	
	/**
	 * position indexes the list chosen by classlist directly. Each detail screen gets the item id
	 * and "shifoubianji" set to "bj", and only the request detail also gets mytype.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(classlist==1){
			Intent intent = new Intent(context, ChushouDetailActivity.class);
			intent.putExtra("id", Cslist.get(position).getId());
			intent.putExtra("shifoubianji", "bj");
			startActivity(intent);
		}else if(classlist==2){
			Intent intent = new Intent(context, QiugouDetailActivity.class);
			intent.putExtra("id", Qglist.get(position).getId());
			intent.putExtra("mytype", Qglist.get(position).getMtype());
			intent.putExtra("shifoubianji", "bj");
			startActivity(intent);
		}else if(classlist==3){
			Intent intent = new Intent(context, ChuzuDetailActivity.class);
			intent.putExtra("id", Cslist.get(position).getId());
			intent.putExtra("shifoubianji", "bj");
			startActivity(intent);
		}else if(classlist==4){
			Intent intent = new Intent(context, QiuzuDetailActivity.class);
			intent.putExtra("id", Qglist.get(position).getId());
			intent.putExtra("shifoubianji", "bj");
			startActivity(intent);
		}
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Maps category and tab to a delete type. Flag 0 gives 1 for truck and machinery or 4
			// for rental, and flag 1 gives 2 or 5.
			if (intent.getAction().equals("com.pelsalix.delete.id")) {
				idstr = intent.getStringExtra("id");
				switch (sourceflag) {
				case TRUCK_RECRUIT:
					if(flag ==0){
						deteleList(uid, idstr,1);
					}else if(flag ==1){
						deteleList(uid, idstr, 2);
					}
					break;
				case MECHANICAL_RECRUIT:
					if(flag ==0){
						deteleList(uid, idstr, 1);
					}else if(flag ==1){
						deteleList(uid, idstr, 2);
					}
					break;
				case ZULIN_RECRUIT:
					if(flag ==0){
						deteleList(uid, idstr, 4);
					}else if(flag ==1){
						deteleList(uid, idstr, 5);
					}
					break;
				}
			}
	}
  };
  
  /**
   * Pairs with the registration in initView; unregistering releases the receiver when the activity
   * ends.
   */
  @Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
}
