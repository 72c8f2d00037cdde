// Stand-in for the old Baidu map SDK's LocationListener: receives the position fixes of MKLocationManager.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
