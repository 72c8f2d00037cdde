/*
 * Keeps the login session values (uid, status, username, type, name, device id and version) in the
 * private SharedPreferences file stg_info through a single shared instance. Each store method
 * writes one key and commits it. Each getter returns the stored value, or a default of an empty
 * string or 0.
 */
package com.pelsalix.cargoer.activitys;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储信息
 *
 */
public class LoginPreference {

	/**
	 * Created on the first getInstance call; later calls return it and ignore their Context.
	 */
	private static LoginPreference pre = null;

	private Context ctx;

	private String packName = "stg_info";

	private SharedPreferences settings;

	private LoginPreference(Context ctx) {
		this.ctx = ctx;
		settings = ctx.getSharedPreferences(packName, Context.MODE_PRIVATE);
	}

	public static LoginPreference getInstance(Context ctx) {
		if (pre == null) {
			pre = new LoginPreference(ctx);
		}
		return pre;
	}

	public void storeUid(String uid) {
		SharedPreferences.Editor edit = settings.edit();
		edit.putString("uid", uid);
		// commit() writes to storage synchronously before returning; its boolean result is not
		// checked.
		edit.commit();
	}

	public String getUid() {
		// An empty string means no uid has been stored, or logout has removed it.
		return settings.getString("uid", "");
	}

	public void storeStatus(int status) {
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt("status", status);
		edit.commit();
	}

	public int getStatus() {
		return settings.getInt("status", 0);
	}

	public void storeUsername(String username) {
		SharedPreferences.Editor edit = settings.edit();
		edit.putString("username", username);
		edit.commit();
	}

	public String getUsername() {
		return settings.getString("username", "");
	}
	
	public void storeMytype(String mytype) {
		SharedPreferences.Editor edit = settings.edit();
		edit.putString("mytype", mytype);
		edit.commit();
	}

	public String getMytype() {
		return settings.getString("mytype", "");
	}
	public void storeMyname(String name) {
		SharedPreferences.Editor edit = settings.edit();
		edit.putString("name", name);
		edit.commit();
	}

	public String getMyname() {
		return settings.getString("name", "");
	}

	public void storeDeviceID(String mDeviceID) {
		SharedPreferences.Editor edit = settings.edit();
		edit.putString("mDeviceID", mDeviceID);
		edit.commit();
	}

	public String getDeviceID() {
		return settings.getString("mDeviceID", "");
	}
	public void storeVersion(int version) {
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt("version", version);
		edit.commit();
	}

	public int getVersion() {
		return settings.getInt("version", 0);
	}
	/**
	 * Removes uid, status, username and mDeviceID only; mytype, name and version stay stored.
	 */
	public void logout() {
		SharedPreferences.Editor edit = settings.edit();
		edit.remove("uid");
		edit.remove("status");
		edit.remove("username");
		edit.remove("mDeviceID");
		edit.commit();
	}
}
