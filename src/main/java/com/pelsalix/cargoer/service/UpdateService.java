/*
 * Downloads a URL into external storage on a new thread, then on the main thread either shows a
 * failure toast or hands the file to the package installer; the shared progress dialog is closed
 * either way.
 */
package com.pelsalix.cargoer.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 功能: 下载新版本安装包并打开安装界面
 */
public class UpdateService {

	private Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UpdateService(Context context) {
		this.context = context;
	}

	/** 后台下载到SD卡，完成后关闭进度框并安装，失败提示 */
	public void downFile(final String url, final String filename) {
		new Thread() {
			@Override
			public void run() {
				File file = null;
				try {
					File f = new File(Environment.getExternalStorageDirectory(), filename);
					InputStream is = new URL(url).openStream();
					FileOutputStream fos = new FileOutputStream(f);
					byte buf[] = new byte[4096];
					for (int n; (n = is.read(buf)) != -1;)
						fos.write(buf, 0, n);
					fos.close();
					is.close();
					// Set only after the whole copy succeeded, so a null file below means the
					// download failed.
					file = f;
				} catch (Exception e) {
					Log.e("UpdateService", "download failed", e);
				}
				// Called from this worker thread; Utils posts the actual dismissal to the main
				// thread.
				Utils.dismissProgressDialog();
				final File apk = file;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (apk == null) {
							MUtils.toast(context, "下载失败");
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						// Needed because the stored context need not be an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
			}
		}.start();
	}
}
