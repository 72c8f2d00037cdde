/*
 * Screen that only shows the activity_use layout; its back button snaps the main sliding menu to
 * screen 0.
 */
package com.pelsalix.cargoer.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.menuview.SlidingMenuView;

public class UseActivity extends Activity{

	/**
	 * Copied from MainActivity's static field when this activity is constructed.
	 */
	SlidingMenuView slidingMenuView = MainActivity.slidingMenuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use);		
	}

	public void doClick(View view){
		switch (view.getId()) {				
		case R.id.use_head_lbtn:
			slidingMenuView.snapToScreen(0);
			break;
		}
	}
}
