/*
 * Shows the signed-in user's own job postings and CV-style notes in two categories, each picked
 * through a tab button and its dropdown. doClick sets flag and fills the dropdown through
 * initList, and a tap on an entry sets mytype and starts a background fetch of positions or notes.
 * The handler then puts the result into the matching adapter on the main thread and records
 * MypositionMachineActivity.classlist, which onItemClick reads to open the right detail screen.
 * Delete requests arrive as a local broadcast, run on a worker thread, and reload the current list
 * when they succeed.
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
import com.pelsalix.cargoer.adapter.MechineAdapter2;
import com.pelsalix.cargoer.adapter.MechineZhiweiAdapter2;
import com.pelsalix.cargoer.adapter.PosNoteAdapter2;
import com.pelsalix.cargoer.adapter.PosNoteBean;
import com.pelsalix.cargoer.adapter.PositionAdapter2;
import com.pelsalix.cargoer.been.PositionBean;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyRecruitActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,SlideView.OnSlideListener {
	/**
	 * Holds the activity itself so the anonymous handler, listener and receiver classes can reach
	 * it where their own this would be the inner instance.
	 */
	private Context context = this;

	private LinearLayout dlayout,leftlayout, rightlayout;
	private LinearLayout type_btn, area_btn;
	private TextView type_tv, area_tv;
	private ListViewCompat mListView;
	private ArrayList<String> strlist = new ArrayList<String>();
	/**
	 * 0 when the dropdown was opened from the type tab and 1 from the area tab; only doClick sets
	 * it, while the entry listener, the delete receiver and handler case 3 branch on it.
	 */
	private int flag = 0;
	/**
	 * mytype is "1" for type-tab selections and "0" for area-tab ones; it goes to the service and
	 * is read again when the handler runs to pick an adapter.
	 */
	private String uid,mytype;
	/**
	 * Assigned on a NetAide worker thread and read on the main thread once the handler message
	 * arrives.
	 */
	private List<PositionBean> Cslist;
	private List<PosNoteBean> Qglist;
	/**
	 * leftstrStr and rightStr keep the label last chosen in each dropdown; comparing them with the
	 * fixed position labels decides whether a reload fetches positions or notes, and rightStr
	 * stays null until an area entry is chosen.
	 */
	private String deleteResult,leftstrStr,rightStr,idstr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_recruit);

		initViews();
	}

	private void initViews() {
		dlayout = (LinearLayout) findViewById(R.id.llayout_dialog);
		// Starts hidden; doClick shows it and a tap on an entry hides it again.
		dlayout.setVisibility(View.GONE);
		leftlayout = (LinearLayout) findViewById(R.id.address_pro_list);
		rightlayout = (LinearLayout) findViewById(R.id.address_city_list);
		type_btn = (LinearLayout) findViewById(R.id.type);
		area_btn = (LinearLayout) findViewById(R.id.area);
		type_tv = (TextView) findViewById(R.id.type_tv);
		area_tv = (TextView) findViewById(R.id.area_tv);
		mListView = (ListViewCompat) findViewById(R.id.listView_machine);
		mListView.setOnItemClickListener(this);
		
		uid = LoginPreference.getInstance(context).getUid();
		
		  // Listens for delete requests; on API 33+ RECEIVER_NOT_EXPORTED means broadcasts from
		  // other apps are not delivered, and onDestroy must unregister this receiver.
		  IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelsalix.delete.id");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
		
		transfer();
	}

	/**
	 * Sets up the default screen as if the first type-tab entry had been chosen: the type tab is
	 * highlighted and positions load with mytype "1".
	 */
	private void transfer() {
		mytype ="1";
		leftstrStr = "机械招聘职位";
		type_tv.setText(leftstrStr);
		area_tv.setText("运输业招聘职位");
		type_tv.setTextColor(getResources().getColor(R.color.green));
		area_tv.setTextColor(getResources()
				.getColor(R.color.纯黑));
		
		getGWListViewDate("N10008", uid, mytype);
	}

	/**
	 * Only rightlayout gets rows, and leftlayout is just emptied; city_checks keeps each row so a
	 * tap can repaint all of them, for example tapping index 1 of two paints row 1 with the
	 * highlight colour and row 0 with the background colour.
	 */
	public void initList(ArrayList<String> cits) {
		final ArrayList<LinearLayout> city_checks = new ArrayList<LinearLayout>();

		leftlayout.removeAllViews();
		rightlayout.removeAllViews();
		for (int j = 0; j < cits.size(); j++) {
			// 加载界面添加进list
			final View city_item = View.inflate(this,
					R.layout.address_list_city_item, null);

			final TextView city_item_tv = (TextView) city_item
					.findViewById(R.id.city_item_tv);
			city_item_tv.setText(cits.get(j));
			final LinearLayout city_item_ll = (LinearLayout) city_item
					.findViewById(R.id.city_item_ll);
			city_checks.add(city_item_ll);
			final int position = j;
			city_item_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < city_checks.size(); i++) {
						LinearLayout checkItem = city_checks.get(i);
						if (i == position) {
							checkItem.setBackgroundColor(getResources().getColor(
									R.color.绿黄色));
						} else {
							checkItem.setBackgroundColor(getResources().getColor(
									R.color.backgroup));
						}
					}
					// flag is read when the entry is tapped, not when the rows were built; doClick
					// sets it before calling initList, so it matches the tab that opened the
					// dropdown.
					if (flag == 0) {
						mytype = "1";
						leftstrStr = city_item_tv.getText().toString();
						type_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
						type_tv.setTextColor(getResources().getColor(
								R.color.green));
						area_tv.setTextColor(getResources().getColor(
								R.color.纯黑));
						dlayout.setVisibility(View.GONE);
						// Empties the old list, which the current adapter may still be showing,
						// before the fetch replaces the field.
						if(Cslist !=null &&Cslist.size()>0 ){
							Cslist.clear();
						}
						// The position label loads positions; any other label, here only the
						// second entry, loads notes and shows the fixed note label on the tab.
						if("机械招聘职位".equals(leftstrStr)){
							type_tv.setText(leftstrStr);
							getGWListViewDate("N10008", uid,mytype);
						}else{
							type_tv.setText("机械业简历");
							getJLListViewDate("N10003", uid,mytype);
						}
					} else if (flag == 1) {
						mytype = "0";
						rightStr = city_item_tv.getText().toString();
						area_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
						area_tv.setTextColor(getResources().getColor(
								R.color.green));
						type_tv.setTextColor(getResources().getColor(
								R.color.纯黑));
						dlayout.setVisibility(View.GONE);
						if(Qglist!=null && Qglist.size()>0){
							Qglist.clear();
						}
						if("运输业招聘职位".equals(rightStr)){
							area_tv.setText(rightStr);
							getGWListViewDate("N10008", uid,mytype);
						}else{
							area_tv.setText("运输业简历");
							getJLListViewDate("N10003", uid,mytype);
						}
					}
				}
			});
			rightlayout.addView(city_item);
		}
	}

	/**
	 * Returns at once and does the work on a NetAide thread: a progress dialog is shown,
	 * getZhiWeiList fills Cslist, and message 1 hands the result to the handler. If the call
	 * throws, the error is logged and Cslist keeps its earlier value.
	 */
	private void getGWListViewDate(final String action, final String uid,final String mytype) {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this,
					R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {
				@Override
				public void run() {
					try {
						Cslist = service.getZhiWeiList(action, uid, mytype);
					} catch (Exception e) {
						Log.e("MyRecruitActivity", e.getMessage(), e);
					}
					// Sent even after an exception, so the handler always runs and the UI never
					// waits on a missing reply.
					handler.sendEmptyMessage(1);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
	}
	/**
	 * Same flow as getGWListViewDate, but it fills Qglist from getPosNotesList and signals with
	 * message 2.
	 */
	private void getJLListViewDate(final String action, final String uid,final String mytype) {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this,
					R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {
				@Override
				public void run() {
					try {
						Qglist = service.getPosNotesList(action, uid, mytype);
					} catch (Exception e) {
						Log.e("MyRecruitActivity", e.getMessage(), e);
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
	 * Type is 7 when positions are shown and 6 for notes, as chosen by the receiver; message 3
	 * reports the outcome.
	 */
	private void deteleList(final String uid,final String ids,final int type) {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this,
					R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {
				@Override
				public void run() {
					// Cleared first so handler case 3 sees only this request's result; any
					// non-null value counts as success.
					deleteResult = null;
					try {
						deleteResult = service.deleteItems(uid, ids, type);
					} catch (Exception e) {
						Log.e("MyRecruitActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(3);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
	}

	/**
	 * Created on the main thread, so it runs there, and setAdapter and toasts are allowed. For
	 * example, with message 1 and mytype "1" it uses MechineAdapter2, whose flag argument is true
	 * only when flag is 1, and sets classlist to 6.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(Cslist!=null){
					if("0".equals(mytype)){
						// classlist is a static field of another activity that stores which of the
						// four adapters (5 to 8) is shown; onItemClick depends on it.
						MypositionMachineActivity.classlist =5;
						mListView.setAdapter(new PositionAdapter2(context, Cslist));
					}else if("1".equals(mytype)){
						MypositionMachineActivity.classlist=6;
						mListView.setAdapter(new MechineAdapter2(context, Cslist,flag==1?true:false));
					}
				}else{
					// A null result clears the list view and shows a toast instead of keeping the
					// stale rows.
					mListView.setAdapter(null);
					MUtils.toast(context, "暂时没有岗位招聘信息");
				}
				break;
			case 2:
				if(Qglist!=null){
					if("0".equals(mytype)){
						MypositionMachineActivity.classlist =7;
						mListView.setAdapter(new PosNoteAdapter2(context, Qglist));
					}else if("1".equals(mytype)){
						MypositionMachineActivity.classlist=8;
						mListView.setAdapter(new MechineZhiweiAdapter2(context, Qglist));
					}
				}else{
					mListView.setAdapter(null);
					MUtils.toast(context, "暂时没有求职简历信息");
				}
				break;
			// After a successful delete it reloads whatever the active tab shows, using the same
			// label tests as the dropdown listener.
			case 3 :
				if(deleteResult !=null){
					MUtils.toast(context, "删除成功!");
					if(flag == 0){
						if(Cslist != null && Cslist.size()> 0){
							Cslist.clear();
						}
						if("机械招聘职位".equals(leftstrStr)){
							getGWListViewDate("N10008", uid, mytype);
						}else{
							getJLListViewDate("N10003", uid,
									mytype);
						}
					}else if(flag == 1){
						if(Qglist != null && Qglist.size()> 0){
							Qglist.clear();
						}
						if("运输业招聘职位".equals(rightStr)){
							getGWListViewDate("N10008", uid, mytype);
						}else{
							getJLListViewDate("N10003", uid,
									mytype);
						}
					}
				}else{
					MUtils.toast(context, "删除失败");
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Tapping a tab while the dropdown is open only closes it and leaves flag unchanged; otherwise
	 * it sets flag, loads that tab's two labels into strlist, builds the rows and shows the
	 * dropdown.
	 */
	public void doClick(View view) {
		switch (view.getId()) {

		case R.id.machine_head_lbtn:
			finish();
			break;

		case R.id.type:
			if (dlayout.getVisibility() == View.VISIBLE) {
				type_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				dlayout.setVisibility(View.GONE);
			} else {
				flag = 0;
				type_btn.setBackgroundResource(R.drawable.btn_price_after);
				area_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				strlist.clear();
				strlist.add("机械招聘职位");
				strlist.add("机械业简历");
				initList(strlist);
				dlayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.area:
			if (dlayout.getVisibility() == View.VISIBLE) {
				area_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				dlayout.setVisibility(View.GONE);
			} else {
				flag = 1;
				area_btn.setBackgroundResource(R.drawable.btn_price_after);
				type_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
				strlist.clear();
				strlist.add("运输业招聘职位");
				strlist.add("运输业简历");
				initList(strlist);
				dlayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	/**
	 * The one slide row currently open, kept so that opening another row can collapse it first.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	@Override
	public void onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {  
            mLastSlideViewWithStatusOn.shrink();  
        }  
  
        // 2: the slide view has been opened
        if (status == 2) {  
            mLastSlideViewWithStatusOn = (SlideView) view;  
        } 
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes straight into the list behind the current adapter: values 5 and 6 read
		// Cslist and open PositionDetailActivity, while 7 and 8 read Qglist and open
		// NoteDetailsActivity. Each branch passes the "id" extra and "shifoubianji"="bj".
		if(MypositionMachineActivity.classlist ==5){
			Intent intent = new Intent(context,PositionDetailActivity.class);
			intent.putExtra("id", Cslist.get(position).getId());
			intent.putExtra("shifoubianji", "bj");
			startActivity(intent);
		}else if(MypositionMachineActivity.classlist ==6){
			Intent intent = new Intent(context,PositionDetailActivity.class);
			intent.putExtra("id", Cslist.get(position).getId());
			intent.putExtra("shifoubianji", "bj");
			startActivity(intent);
		}else if(MypositionMachineActivity.classlist ==7){
			Intent intent = new Intent(context,NoteDetailsActivity.class);
			intent.putExtra("id", Qglist.get(position).getId());
			intent.putExtra("shifoubianji", "bj");
			startActivity(intent);
		}else if(MypositionMachineActivity.classlist ==8){
			Intent intent = new Intent(context,NoteDetailsActivity.class);
			intent.putExtra("shifoubianji", "bj");
			intent.putExtra("id", Qglist.get(position).getId());
			startActivity(intent);
		}
	}
	/**
	 * Takes the "id" extra and deletes it with type 7 when the active tab shows positions and 6
	 * when it shows notes; for example, flag 0 with the position label chosen calls
	 * deteleList(uid, id, 7).
	 */
	private BroadcastReceiver mReceiver =new  BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.pelsalix.delete.id")){
				idstr = intent.getStringExtra("id");
				if(flag ==0){
					if("机械招聘职位".equals(leftstrStr)){
						deteleList(uid, idstr, 7);
					}else{
						deteleList(uid, idstr, 6);
					}
				}else if(flag ==1){
					if("运输业招聘职位".equals(rightStr)){
						deteleList(uid, idstr, 7);
					}else{
						deteleList(uid, idstr, 6);
					}
				}
				
			}
			
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Pairs with the registration in initViews so the receiver does not outlive the activity.
		 unregisterReceiver(mReceiver);
	}
}
