/*
 * Offers buttons that share a fixed download link. Two platforms go through the social share SDK's
 * SocialShare, created in onCreate with the configured client id. SMS goes through an
 * ACTION_SENDTO intent, and two more buttons go through SharedHelper.shareToWx with a mode of 0 or
 * 1. ShareContentListener shows a toast for success or error and only logs a cancel.
 */
package com.pelsalix.cargoer.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.oauth.SocialConfig;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.helper.SharedHelper;
import com.pelsalix.cargoer.menuview.SlidingMenuView;
import com.pelsalix.cargoer.util.MUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareActivity extends Activity {
	private static final String TAG = "ShareContentActivity";

	private Context context;
	private SocialShare share;
	private String clientID;
	/**
	 * Copied from MainActivity's static field when the activity is constructed; the header button
	 * snaps it back to screen 0.
	 */
	SlidingMenuView slidingMenuView = MainActivity.slidingMenuView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// Set here because the listener's toasts use it; it is null before onCreate runs.
		context = this;
		clientID = SocialConfig.getInstance(this).getClientId(MediaType.BAIDU);
		share = SocialShare.getInstance(this, clientID);
	}

	/**
	 * 分享
	 * 
	 * @param plateform
	 *            分享的平台
	 */
	private void share(String plateform) {
		// The text body and the link URL are the same fixed string, under a fixed title.
		ShareContent content = new ShareContent();
		content.setTitle("来自示例应用的分享");
		content.setContent("http://www.download-site.example/down.php");
		content.setLinkUrl("http://www.download-site.example/down.php");
		share.share(content, plateform, new ShareContentListener(), true);
	}

	/**
	 * 分享结果的回调实现
	 */
	class ShareContentListener implements IBaiduListener {

		@Override
		public void onComplete(JSONObject data) {
			Log.e(TAG, "onComplete" + data.toString());
			MUtils.toast(context, "分享成功");
		}

		@Override
		public void onComplete(JSONArray data) {
			Log.e(TAG, "onComplete" + data.toString());
			MUtils.toast(context, "分享成功");
		}

		@Override
		public void onCancel() {
			Log.e(TAG, "onCancel");
		}

		@Override
		public void onError(BaiduException ex) {
			Log.e(TAG, "onError" + ex.toString());
			MUtils.toast(context, "分享失败");
		}

		@Override
		public void onComplete() {
			Log.e(TAG, "onComplete");
			MUtils.toast(context, "分享成功");
		}
	}

	public void doClick(View view) {
		switch (view.getId()) {

		case R.id.share_head_lbtn:
			slidingMenuView.snapToScreen(0);
			break;
		case R.id.share_sinaweibo:
			share(MediaType.SINAWEIBO.toString());
			break;
		case R.id.share_qq:
			share(MediaType.QQFRIEND.toString());
			break;
		case R.id.share_duanxin:
			String smsContent = "http://www.download-site.example/down.php";
			if (smsContent == null||"".equals(smsContent)) {
				MUtils.toast(this,"没有数据！");
				return;
			}
			// An "smsto:" URI with no number leaves the recipient for the user to choose in the
			// messaging app; the text goes in the standard "sms_body" extra.
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:"));
			sendIntent.putExtra("sms_body", smsContent);
			startActivity(sendIntent);
			break;
		case R.id.share_weixin:
			String weixinContent = "http://www.download-site.example/down.php";
			if (!weixinContent.equals("")) {
				// The last argument, 0 here and 1 for the next button, is the only difference
				// between the two shareToWx calls.
				SharedHelper.shareToWx(context, weixinContent, null, 0);
			} else {
				MUtils.toast(this, "分享内容为空，不可分享！");
				return;
			}
			break;
		case R.id.share_weixinfriend:
			String weixinFriendContent = "http://www.download-site.example/down.php";
			if (!weixinFriendContent.equals("")) {
				SharedHelper.shareToWx(context, weixinFriendContent, null, 1);
			} else {
				MUtils.toast(this, "分享内容为空，不可分享！");
				return;
			}
			break;
		default:
			break;
		}
	}

}
