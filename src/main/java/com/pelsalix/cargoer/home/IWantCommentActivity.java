/*
 * Lets the user rate a driver and leave a comment. onCreate reads the order object and an id from
 * the intent, and a rating listener keeps an integer grade. On submit, doClick checks the text and
 * the grade, then submintEvaluate posts them on a NetAide thread. The handler on the main thread
 * reads submitResult; on success it broadcasts the id so other screens can refresh, then closes.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.been.QiangdanSJ;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

/**
 * 评价司机
 */
public class IWantCommentActivity extends BaseActivity {

	private Context context;

	private QiangdanSJ qdsj;

	private String connent_id, id;

	private int evaluateGrade;

	private RatingBar ratingBar;

	private EditText editText;

	private String etStr;

	private String submitResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iwant_comment);
		context = this;
		// The "qdsjpj" extra must be present, or the next line dereferences null. Its id is sent
		// as connent_id, and the separate "id" extra is sent as aid and used in the broadcast.
		qdsj = (QiangdanSJ) getIntent().getSerializableExtra("qdsjpj");
		connent_id = qdsj.getId();
		id = getIntent().getStringExtra("id");
		ratingBar = (RatingBar) findViewById(R.id.ipj_ratingBar);
		editText = (EditText) findViewById(R.id.comment_edt);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The rating is truncated, so 3.5 stars becomes 3. A grade of 0 means no rating,
				// because the field starts at 0 and changes only when this listener fires.
				evaluateGrade = (int) ratingBar.getRating();
			}
		});
	}

	private void submintEvaluate(final String content, final String rank,
			final String connent_id, final String aid) {
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showDialog2(this, "您的网络无链接", "提示");
			return;
		}

		Utils.showProgressDialog(this, R.string.please_wait,
				R.string.loading_data);
		// The network call runs off the main thread. The handler message is sent even after an
		// exception, which leaves submitResult null and leads to the failure toast.
		NetAide.execute(new Runnable() {
			@Override
			public void run() {
				try {
					submitResult = service.submitConmment(content, rank,
							connent_id, aid);
				} catch (Exception e) {
					Log.e("IWantCommentActivity", e.getMessage(), e);
				}
				handler.sendEmptyMessage(0);
				Utils.dismissProgressDialog();
			}
		});
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// On success, a broadcast carries the "aid" extra before finish, so any registered
				// receiver can update that entry.
				if ("1".equals(submitResult)) {
					MUtils.toast(context, "评价成功！");
					Intent intent = new Intent("com.pelsalix.comment.change");
					intent.putExtra("aid", id);
					sendBroadcast(intent);
					MUtils.look("发送广播!!!");
					finish();
				} else {
					MUtils.toast(context, "提交失败！");
				}
				break;
			}

		};
	};

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.ipj_head_lbtn:

			finish();
			break;
		case R.id.cancel:
			editText.setText("");
			break;
		case R.id.submint:
			etStr = editText.getText().toString();
			// Only a completely empty string is rejected; text made only of spaces is accepted and
			// sent.
			if ("".equals(etStr)) {
				MUtils.showToast(this, "请输入评价的内容！");
				return;
			}
			if (evaluateGrade == 0) {
				MUtils.showToast(this, "请给司机打分!");
				return;
			}
			// The grade is sent as its decimal string; for example, four stars is sent as "4".
			submintEvaluate(etStr, evaluateGrade + "", connent_id, id);
			break;
		}
	}
}
