/*
 * Sends the user's feedback text through service.submitFeedback on a worker thread and reports the
 * reply on the main thread. A non-null reply counts as success and clears the box. The back button
 * does not finish the activity; it slides MainActivity's shared sliding menu view back to screen
 * 0.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.menuview.SlidingMenuView;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
	private Context context = this;
	private EditText feedback_edt;
	/**
	 * Read from MainActivity's static field when this activity is constructed, so it holds
	 * whatever that field refers to at that moment.
	 */
	SlidingMenuView slidingMenuView = MainActivity.slidingMenuView;
	private String YON = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		feedback_edt = (EditText) findViewById(R.id.feedback_edt);

	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (YON != null) {
					MUtils.toast(context, "反馈意见提交成功！");
					feedback_edt.setText("");
				}else{
					MUtils.toast(context, "反馈意见提交失败！");
				}
				break;
			default:
				break;
			}
		}
	};

	private void submitFeedback(final String content) {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {
				@Override
				public void run() {
					// Cleared before each attempt so that a failed call cannot show an earlier
					// success.
					YON = null;
					try {
						YON = service.submitFeedback(content);
					} catch (Exception e) {
						Log.e("LoginActivity", e.getMessage(), e);
					}
					// Sent after both success and failure, so the progress dialog always closes.
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.feedback_head_lbtn:
			NetAide.closeKeyboard(this);
			slidingMenuView.snapToScreen(0);
			break;
		case R.id.feedback_head_rbtn: // 确定
			if (Utils.isNetworkAvailable(this)) {
				String content = feedback_edt.getText().toString().trim();
				// Trimming turns whitespace-only text into an empty string, which is rejected
				// here.
				if (content == null || "".equals(content)) {
					MUtils.toast(context, "内容不能为空！");
				}else{
					submitFeedback(content);
				}
			} else {
				Utils.showDialog2(this, "您的网络无链接", "提示");
			}
			break;
		}
	}
}
