/*
 * Builds one map engine manager as the application starts and keeps it in a public field that map
 * screens can read through the application object.
 */
package com.pelsalix.cargoer.activitys;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * 应用：持有各地图页面共用的地图管理器
 */
public class BMapApiDemoApp extends Application {
	public BMapManager mBMapMan = null;
	// 地图的授权Key
	public String mStrKey = "YOUR_MAP_KEY";

	@Override
	public void onCreate() {
		super.onCreate();
		mBMapMan = new BMapManager(this);
		mBMapMan.init(mStrKey, new MyGeneralListener());
	}

	/**
	 * 地图引擎的一般事件（网络、授权）
	 */
	public static class MyGeneralListener implements MKGeneralListener {
	}
}
