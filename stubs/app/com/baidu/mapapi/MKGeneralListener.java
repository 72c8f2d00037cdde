// Stand-in for the old Baidu map SDK's MKGeneralListener: the engine's general events; this stand-in has none to report.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
