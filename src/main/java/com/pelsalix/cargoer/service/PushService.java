/*
 * Keeps an MQTT subscription on a topic named after the stored device ID and rebroadcasts every
 * arriving message as com.pelsalix.msg, with the UTF-8 text in extra "s". onStartCommand starts
 * one worker thread. That thread creates the client, then loops while running: it reconnects and
 * resubscribes whenever the client is down, then sleeps 10 s. onDestroy clears running, which ends
 * that loop at its next check, and disconnects the shared client.
 */
package com.pelsalix.cargoer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * 功能: 推送服务。以设备号为主题订阅MQTT消息，收到的消息以广播com.pelsalix.msg（文本放在"s"）发出
 */
public class PushService extends Service {

	private static final String TAG = "PushService";
	/** 推送服务器地址 */
	private static final String BROKER = System.getProperty("cargoer.push", "tcp://203.0.113.1:1883");

	private MqttClient client;
	/**
	 * Volatile because onDestroy clears it on the main thread while the worker thread reads it.
	 */
	private volatile boolean running;

	/** 启动推送服务 */
	public static void actionStart(Context context) {
		context.startService(new Intent(context, PushService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String deviceID = getSharedPreferences("DemoPushService", MODE_PRIVATE)
				.getString("deviceID", null);
		// Without a device ID in the preferences nothing starts, and a later start looks again. A
		// repeated start while running spawns no second thread.
		if (running || deviceID == null)
			return START_STICKY;
		running = true;
		new Thread() {
			@Override
			public void run() {
				try {
					client = new MqttClient(BROKER, deviceID, new MemoryPersistence());
					client.setCallback(new MqttCallback() {
						@Override
						public void messageArrived(String topic, MqttMessage message) throws Exception {
							sendBroadcast(new Intent("com.pelsalix.msg").putExtra("s",
									new String(message.getPayload(), "UTF-8")));
						}

						@Override
						public void deliveryComplete(IMqttDeliveryToken token) {
						}

						@Override
						public void connectionLost(Throwable cause) {
							Log.e(TAG, "connection lost", cause);
						}
					});
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
					return;
				}
				// 断开后每10秒重连并重新订阅
				while (running) {
					try {
						if (!client.isConnected()) {
							client.connect(new MqttConnectOptions());
							// Subscribing after every connect matters: the default connect options
							// start a clean session, so a reconnected client holds no
							// subscriptions.
							client.subscribe(deviceID, 1);
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage(), e);
					}
					SystemClock.sleep(10000);
				}
			}
		}.start();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		try {
			if (client != null && client.isConnected())
				client.disconnect();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		super.onDestroy();
	}
}
