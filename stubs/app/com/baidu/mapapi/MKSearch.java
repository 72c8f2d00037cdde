// Stand-in for the old Baidu map SDK's MKSearch: reverseGeocode asks the address service that
// Global.addressapitlat names, on a background thread, and answers onGetAddrResult on the main thread
// (null and a non-zero error when the address is not found or the service fails).
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelsalix.cargoer.config.Global;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class MKSearch {
	private final Handler main = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(final GeoPoint pt) {
		new Thread() {
			public void run() {
				MKAddrInfo info = null;
				int error = 1;
				try {
					InputStream in = new URL(Global.addressapitlat + "?location=" + pt.getLatitudeE6() / 1E6 + ","
							+ pt.getLongitudeE6() / 1E6 + "&output=json").openStream();
					JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
					in.close();
					error = json.getInt("status");
					if (error == 0) {
						info = new MKAddrInfo();
						info.strAddr = json.getJSONObject("result").getString("formatted_address");
					}
				} catch (Exception e) {
					Log.e("MKSearch", "reverseGeocode", e);
				}
				final MKAddrInfo result = info;
				final int err = error;
				main.post(new Runnable() {
					public void run() {
						listener.onGetAddrResult(result, err);
					}
				});
			}
		}.start();
		return 0;
	}
}
