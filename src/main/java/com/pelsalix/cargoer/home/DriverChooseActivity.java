/*
 * Lets the user pick one of two recruit lists. Both buttons open DriverRecruitActivity and differ
 * only in the flag extra, TRUCK_RECRUIT or MECHANICAL_RECRUIT.
 */
package com.pelsalix.cargoer.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelsalix.cargoer.R;

public class DriverChooseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_choose);
		initViews();
	}

	private final void initViews() {
	}
	
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.machine_head_lbtn:
			// The back button does not finish this activity. It calls snapToScreen(0) on
			// MainActivity's static slidingMenuView, which must already be set.
			MainActivity.slidingMenuView.snapToScreen(0);
			break;
		case R.id.btn_trucker:
			Intent truckerIntent=new Intent(this,DriverRecruitActivity.class);
			truckerIntent.putExtra("flag", DriverRecruitActivity.TRUCK_RECRUIT);
			startActivity(truckerIntent);
			break;
		case R.id.btn_mechianal:
			Intent mechanicalIntent=new Intent(this,DriverRecruitActivity.class);
			mechanicalIntent.putExtra("flag", DriverRecruitActivity.MECHANICAL_RECRUIT);
			startActivity(mechanicalIntent);
			break;
		default:
			break;
		}
	}
}
