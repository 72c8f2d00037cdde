// Stand-in for the old Baidu map SDK's MKLocationManager: hands on the fixes of Android's own LocationManager.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager implements android.location.LocationListener {
	private final LocationManager lm;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();

	MKLocationManager(Context context) {
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (listeners.isEmpty()) {
			for (String provider : lm.getProviders(true)) {
				// the passive provider only repeats the others' fixes
				if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
					lm.requestLocationUpdates(provider, 5000, 10, this);
				}
			}
		}
		listeners.add(listener);
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
		if (listeners.isEmpty()) {
			clear();
		}
	}

	void clear() {
		listeners.clear();
		lm.removeUpdates(this);
	}

	public void onLocationChanged(Location location) {
		for (LocationListener l : new ArrayList<LocationListener>(listeners)) {
			l.onLocationChanged(location);
		}
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
