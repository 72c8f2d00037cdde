// Stand-in for the old Baidu map SDK's MKAddrInfo: the answer of a reverse geocode.
package com.baidu.mapapi;

public class MKAddrInfo {
	public String strAddr;
}
