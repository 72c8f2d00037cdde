/*
 * Acts as the "my posts" menu page. Back slides the shared sliding menu to screen 0 instead of
 * finishing. The other buttons each open a listing screen; three of them reuse
 * MypositionMachineActivity and differ only in the "flag" extra.
 */
package com.pelsalix.cargoer.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.menuview.SlidingMenuView;
import com.pelsalix.cargoer.util.MUtils;

/**
 * 我的发布界面
 * */
public class MyPositionActivity extends Activity {

	/**
	 * Reads MainActivity's static field once, when this activity is constructed; a later change to
	 * that field is not seen here.
	 */
	SlidingMenuView slidingMenuView=MainActivity.slidingMenuView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_position);
		
	}

	/**
	 * 点击事件响应
	 * */
	public void doClick(View view) {
		switch (view.getId()) {

		// 点击返回按钮
		case R.id.mine_head_lbtn:
			// Moves the menu rather than closing this activity, so this page stays on the back
			// stack.
			slidingMenuView.snapToScreen(0);
			break;

		
		// 点击我的职位
		case R.id.myposition:
			MUtils.startActivity(MyPositionActivity.this, MineActivity.class);
			break;
			
		
		// 点击二手机械买卖
		case R.id.ershoujixiemaimai:
			Intent mechanicalIntent = new Intent(MyPositionActivity.this,
					MypositionMachineActivity.class);
			// The flag constant tells MypositionMachineActivity which category to show; the next
			// two cases pass the truck and lease constants.
			mechanicalIntent.putExtra("flag", MypositionMachineActivity.MECHANICAL_RECRUIT);
			startActivity(mechanicalIntent);
			break;

		// 点击二手货车
		case R.id.ershouhuoche:
			Intent truckIntent = new Intent(MyPositionActivity.this,
					MypositionMachineActivity.class);
			truckIntent.putExtra("flag", MypositionMachineActivity.TRUCK_RECRUIT);
			startActivity(truckIntent);
			break;

		// 点击租赁出卸货
		case R.id.zulingcjx:
			Intent leaseIntent = new Intent(MyPositionActivity.this,
					MypositionMachineActivity.class);
			leaseIntent.putExtra("flag", MypositionMachineActivity.ZULIN_RECRUIT);
			startActivity(leaseIntent);
			break;

		// 点击人员招聘
		case R.id.renyuanzhaopin:
			MUtils.startActivity(MyPositionActivity.this, MyRecruitActivity.class); 
			break;

		default:
			break;
		}
	}
	
	
}
