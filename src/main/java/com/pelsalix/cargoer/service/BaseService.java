package com.pelsalix.cargoer.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * 
 * 功能: 服务业务基类
 * 
*/
public class BaseService {
	
	public Activity activtiy = null;
	
	/**
	 * 功能: 错误句柄
	 */
	protected Handler errorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
		}
	};
	
	/**
	 * 方法功能已经设置好了，子类如果需要，可以重写
	 * 处理{@link Exception}异常
	 * @param e	抛出的异常实例
	 */
	public void handleException(Exception e) {
		// Only the empty message 0 is sent. The exception itself is not passed on to errorHandler.
		errorHandler.sendEmptyMessage(0);
	}
}
