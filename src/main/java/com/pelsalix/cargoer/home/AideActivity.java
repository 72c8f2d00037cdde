/*
 * Gives the aide screen inside the sliding menu its buttons. The head button slides the menu back
 * to screen 0, and three buttons each open a fixed web page in whatever app handles ACTION_VIEW.
 */
package com.pelsalix.cargoer.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.menuview.SlidingMenuView;

/**
 * 油卡保险页面下载画面
 */
public class AideActivity extends BaseActivity {

	/**
	 * Read from MainActivity's static when this activity is built, so the menu must exist by then.
	 */
	SlidingMenuView slidingMenuView = MainActivity.slidingMenuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aide);

	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.home_head_lbtn:
			slidingMenuView.snapToScreen(0);
			break;
		case R.id.btn_shihua:
			Uri uri = Uri.parse("http://www.ejoy365.com");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		case R.id.btn_shiyou:
			Uri uri2 = Uri.parse("http://www.95504.net");
			Intent it2 = new Intent(Intent.ACTION_VIEW, uri2);
			startActivity(it2);
			break;
		case R.id.btn_rencb:
			Uri uri3 = Uri.parse("http://www.epicc.com.cn/xgbx/cxsy");
			Intent it3 = new Intent(Intent.ACTION_VIEW, uri3);
			startActivity(it3);
			break;

		default:
			break;
		}
	}
}
