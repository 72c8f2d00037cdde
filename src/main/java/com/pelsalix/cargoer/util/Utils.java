/*
 * Static helpers for connectivity, the single progress dialog, alert dialogs, toasts and
 * phone-number checks. Dialogs open on owner(context), so a screen hosted inside another activity
 * shows them through its parent. The progress dialog lives in the static pd: each show replaces
 * the previous one, and dismissal may come from any thread.
 */
package com.pelsalix.cargoer.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pelsalix.cargoer.home.LoginActivity;

/**
 * 功能: 网络、对话框等通用方法
 */
public class Utils {

	/** 同一时间只有一个进度框 */
	private static ProgressDialog pd;

	/** 网络是否可用 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager or no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 嵌在MainActivity里的页面用其父Activity弹框 */
	static Context owner(Context context) {
		// Only an Activity with a parent is redirected; any other context is used as given.
		if (context instanceof Activity && ((Activity) context).getParent() != null)
			return ((Activity) context).getParent();
		return context;
	}

	public static void showProgressDialog(Context context, int title, int msg) {
		showProgressDialog(context, context.getString(title), context.getString(msg));
	}

	public static synchronized void showProgressDialog(Context context, String title, String msg) {
		// Dismissing first keeps at most one progress dialog open.
		dismissProgressDialog();
		pd = ProgressDialog.show(owner(context), title, msg);
	}

	/** 可在子线程调用：关闭交给主线程 */
	public static synchronized void dismissProgressDialog() {
		// pd is cleared under the lock at once, so a show right after gets its own dialog even
		// before the old one is closed on the main thread.
		final ProgressDialog dialog = pd;
		pd = null;
		if (dialog != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// A dialog closed in the meantime is skipped.
					if (dialog.isShowing())
						dialog.dismiss();
				}
			});
	}

	/** 未登录提示框，确定后去登录 */
	public static void showDialog(final Context context, String msg, String title) {
		new AlertDialog.Builder(owner(context)).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts login from the original context, not from the parent the dialog
						// used.
						context.startActivity(new Intent(context, LoginActivity.class));
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 普通提示框 */
	public static void showDialog2(Context context, String msg, String title) {
		new AlertDialog.Builder(owner(context)).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 大陆11位手机号 */
	public static boolean isMobileNO(String mobile) {
		// Eleven digits, the first 1 and the second 3 to 9: 13800020001 passes, 12800000000 fails.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}
}
