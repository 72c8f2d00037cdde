/*
 * Shows one image full screen, loaded asynchronously by NetAide from the address passed as the
 * strBigimage extra. The head button closes the screen.
 */
package com.pelsalix.cargoer.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.util.NetAide;

/**
 * 显示大图页面
 */
public class BigImageActivity extends Activity {

	private ImageView imageView;
	private String strBigimage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_image);

		imageView=(ImageView)findViewById(R.id.bigimage);
		// The launching intent needs extras: getExtras() is null without them, and calling
		// getString on that null throws.
		strBigimage=getIntent().getExtras().getString("strBigimage");
		NetAide.setAsyncImage(imageView, strBigimage);
	}


	/**
	 * 点击事件
	 *
	 * @param view
	 */
	public void doClick(View view) {
		switch (view.getId()) {// 返回按钮
		case R.id.machined_head_lbtn:
			finish();
			break;
		default:
			break;
		}
	}

}
