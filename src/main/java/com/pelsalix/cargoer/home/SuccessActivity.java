package com.pelsalix.cargoer.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.menuview.SlidingMenuView;

/**
 * 成功率
 */
public class SuccessActivity extends Activity{

	SlidingMenuView slidingMenuView = MainActivity.slidingMenuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
	}

	public void doClick(View view){
		switch (view.getId()) {
		case R.id.success_head_lbtn:
			slidingMenuView.snapToScreen(0);
			break;
		}
	}
}
