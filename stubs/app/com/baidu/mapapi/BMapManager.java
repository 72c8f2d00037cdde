// Stand-in for the old Baidu map SDK's BMapManager: the map engine. Maps here draw themselves, so only location is
// managed; destroy ends the location updates still requested.
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {
	private final MKLocationManager locationManager;

	public BMapManager(Application app) {
		locationManager = new MKLocationManager(app);
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
		locationManager.clear();
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
