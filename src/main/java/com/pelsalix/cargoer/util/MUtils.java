/*
 * Thin wrappers for toasts, debug logging, activity starts, the shared progress dialog and the
 * dialer; the dialog helpers forward to Utils, which holds the one progress dialog. The start
 * helpers add no new-task flag, so they expect an Activity context.
 */
package com.pelsalix.cargoer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

/**
 * 功能: 常用方法（提示、跳转、进度框）
 */
public class MUtils {

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/** 调试日志 */
	public static void look(String msg) {
		Log.i("----LOOK----", msg);
	}

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void showPd(Context context) {
		// Shows an empty title; Utils first dismisses any progress dialog already showing.
		Utils.showProgressDialog(context, "", "请稍候...");
	}

	public static void showPd(Context context, int title, int msg) {
		Utils.showProgressDialog(context, title, msg);
	}

	public static void dismissProgressDialog() {
		Utils.dismissProgressDialog();
	}

	/**
	 * Maps to Utils.showDialog2, the plain dialog with one OK button, not the login prompt; msg
	 * comes before title.
	 */
	public static void showDialog(Context context, String msg, String title) {
		Utils.showDialog2(context, msg, title);
	}

	public static void hideTitle(Activity activity) {
		// Takes effect only when called before the activity's setContentView.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** 打电话 */
	public static void toCall(Context context, String phone) {
		// ACTION_DIAL only fills in the number in the dialer; the user still places the call.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static int dp2px(Context context, int dp) {
		// Rounds to nearest: 10 dp at density 1.5 gives 15.5, truncated to 15; 3 dp gives 4.5 +
		// 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
