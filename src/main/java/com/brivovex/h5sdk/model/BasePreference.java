/*
 * Typed get and set helpers over the private "userinfo" SharedPreferences file. Each setter writes
 * asynchronously with apply(), so a read right after a set in the same process sees the new value,
 * but the disk write may still be pending.
 */
package com.brivovex.h5sdk.model;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePreference {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String FILE_NAME = "userinfo";
	private Context context;

	public BasePreference(Context context) {
		this.context = context;
		// Every instance opens the same file, so a value written through one instance can be read
		// through any other.
		this.sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public String getString(String key) {
		// A missing key reads as null here, as false in getBoolean(key) and as 0 in getInt.
		return sp.getString(key, null);
	}

	public void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}
}
