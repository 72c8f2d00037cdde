package com.pelsalix.cargoer.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.menuview.SlidingMenuView;

/**
 * 等级说明
 */
public class LevelActivity extends Activity{

	SlidingMenuView slidingMenuView = MainActivity.slidingMenuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level);
	}

	public void doClick(View view){
		switch (view.getId()) {
		case R.id.level_head_lbtn:
			slidingMenuView.snapToScreen(0);
			break;
		}
	}
}
