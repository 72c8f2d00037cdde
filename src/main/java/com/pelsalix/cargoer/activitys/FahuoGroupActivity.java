/*
 * Tab host that shows either MineActivity or QiangdansijiActivity embedded in the body layout.
 * initViews builds both intents and opens the first tab. The tab buttons reach showView through
 * doClick, and onResume switches to the tab held in source when the static needChange flag is set.
 * Each switch also swaps both buttons' backgrounds to mark the active tab.
 */
package com.pelsalix.cargoer.activitys;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.home.MineActivity;
import com.pelsalix.cargoer.home.QiangdansijiActivity;
import com.pelsalix.cargoer.util.MUtils;

/**
 * 
 * 供应方 发货 标签组包含的 我准备发布信息 以及 抢单司机
 * 
 * 
 */
public class FahuoGroupActivity extends ActivityGroup {
	/**
	 * Tab codes understood by showView; source must hold one of these values for onResume to
	 * switch tabs.
	 */
	private final int SHOW_MYFB = 1;
	private final int SHOW_QDSJ = 2;
	private Intent toMyfbIntent, toQdsjIntent;
	private RelativeLayout rl_body;
	private Button myfb_btn, qdsj_btn;

	public static int source = 1;

	/**
	 * Static, so it is shared across instances; onResume shows the tab in source and then resets
	 * this to false.
	 */
	public static boolean needChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fahuo_group);
		initViews();
	}

	private final void initViews() {
		rl_body = (RelativeLayout) findViewById(R.id.goodint_rl_body);
		myfb_btn = (Button) findViewById(R.id.mine_isendinfo);
		qdsj_btn = (Button) findViewById(R.id.mine_qingdansiji);

		toMyfbIntent = new Intent(FahuoGroupActivity.this, MineActivity.class);
		toMyfbIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		toQdsjIntent = new Intent(FahuoGroupActivity.this,
				QiangdansijiActivity.class);
		toQdsjIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		showView(SHOW_MYFB);

	}

	@Override
	protected void onResume() {
		MUtils.look("wfowfowjoj");
		if (needChange) {
			showView(source);
			needChange = false;
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void doClick(View v) {
		// Only the two tab buttons' ids change the tab; any other view is ignored.
		switch (v.getId()) {

		case R.id.mine_isendinfo:// 已发布 信息
			showView(SHOW_MYFB);
			break;
		case R.id.mine_qingdansiji:// 发布的信息 抢单司机
			showView(SHOW_QDSJ);
			break;

		default:
			break;
		}
	}

	private final void showView(int flag) {
		switch (flag) {
		case SHOW_MYFB:// 显示我已发布货源的信息
			// Clearing first keeps only one child's view in the body; the id string passed to
			// startActivity names the embedded activity within the LocalActivityManager.
			rl_body.removeAllViews();
			rl_body.addView(getLocalActivityManager().startActivity(
					"MineActivity", toMyfbIntent).getDecorView());
			toMyfbIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			myfb_btn.setBackgroundResource(R.drawable.selector_mine_isendinfol_click);
			qdsj_btn.setBackgroundResource(R.drawable.selector_mine_qingdansijib_click);
			break;
		case SHOW_QDSJ:// 显示已发布抢单信息的司机
			rl_body.removeAllViews();
			rl_body.addView(getLocalActivityManager().startActivity(
					"QiangdansijiActivity", toQdsjIntent).getDecorView());
			toQdsjIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			myfb_btn.setBackgroundResource(R.drawable.selector_mine_isendinfob_click);
			qdsj_btn.setBackgroundResource(R.drawable.selector_mine_qiangdansijil_click);
			break;
		default:
			break;
		}

	}

}
