// Stand-in for the old Baidu map SDK's MKSearchListener: the answers of MKSearch, on the main thread.
package com.baidu.mapapi;

public interface MKSearchListener {
	void onGetPoiResult(MKPoiResult res, int type, int error);

	void onGetAddrResult(MKAddrInfo result, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

	void onGetTransitRouteResult(MKTransitRouteResult res, int error);

	void onGetBusDetailResult(MKBusLineResult result, int error);

	void onGetSuggestionResult(MKSuggestionResult result, int error);

	void onGetPoiDetailSearchResult(int type, int error);

	void onGetRGCShareUrlResult(String url, int error);
}
