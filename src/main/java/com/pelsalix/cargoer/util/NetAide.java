/*
 * Sends API requests to Global.addressapi and returns the body text, or null on any failure. A GET
 * carries the arguments in the query; a POST sends them as a UTF-8 form. HttpArgs collects the
 * arguments in insertion order and encodes them; open sets the timeouts, and read drains the
 * response and disconnects. A shared four-thread pool runs background work, and the remaining
 * methods load images and control the soft keyboard.
 */
package com.pelsalix.cargoer.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.pelsalix.cargoer.config.Global;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能: 网络辅助类（接口请求、后台执行、异步图片、键盘）
 */
public class NetAide {

	/**
	 * At most four tasks run at once; the rest queue. Tests read this field under the name pool to
	 * wait for idle workers.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(4);

	/** 请求参数 */
	public static class HttpArgs {
		/**
		 * Keeps insertion order; putting an existing key replaces its value but keeps its first
		 * position.
		 */
		private final Map<String, String> map = new LinkedHashMap<String, String>();

		public HttpArgs() {
		}

		public HttpArgs put(String key, String value) {
			map.put(key, value);
			return this;
		}

		/** UTF-8编码的 key=value&... */
		String encode() throws Exception {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : map.entrySet()) {
				// Null values are dropped: put("a","1").put("b",null).put("c","x y") encodes to
				// a=1&c=x+y.
				if (e.getValue() == null)
					continue;
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			return sb.toString();
		}
	}

	/** 后台线程执行 */
	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}

	/** GET请求接口，返回响应文本，失败返回null */
	public static String getJSONByPara(HttpArgs args) {
		try {
			// Any exception, including an HTTP error status that makes getInputStream throw, ends
			// up as null.
			return read(open(Global.addressapi + "?" + args.encode()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** POST表单请求接口（上传图片用），返回响应文本，失败返回null */
	public static String postJSONByPara(HttpArgs args) {
		try {
			HttpURLConnection conn = open(Global.addressapi);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// Writing the body before read matters: getInputStream sends the request and waits for
			// the response.
			out.write(args.encode().getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting may take 15 s, then each read may wait 30 s.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			in.close();
			// Decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** 异步加载网络图片 */
	public static void setAsyncImage(ImageView imageView, String url) {
		// Null or empty URLs leave the view untouched.
		if (url == null || url.equals(""))
			return;
		// The image is set from the returned bitmap when non-null, and again from the callback's
		// bitmap when that is non-null.
		Bitmap bitmap = AsyncImageLoader.getInstance().loadBitmap(imageView, url,
				new AsyncImageLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						if (bitmap != null)
							imageView.setImageBitmap(bitmap);
					}
				}, 1);
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
	}

	public static boolean isNetworkAvailable(Context context) {
		return Utils.isNetworkAvailable(context);
	}

	/** 关闭软键盘 */
	public static void closeKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	/** 进入页面时不弹出软键盘 */
	public static void hideKeyboard(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
