// Stand-in for the old Baidu map SDK's MKDrivingRouteResult: named by MKSearchListener only; this stand-in searches no such results.
package com.baidu.mapapi;

public class MKDrivingRouteResult {
}
