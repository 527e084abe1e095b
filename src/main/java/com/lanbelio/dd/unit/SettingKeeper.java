/*
 * Reads, writes and clears string values in a private SharedPreferences file chosen by name; both
 * changing helpers go through readPreferences.
 */
package com.lanbelio.dd.unit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps strings in the named SharedPreferences.
 */
public class SettingKeeper {

	public static SharedPreferences readPreferences(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void keepPreferences(Context context, String key, String value, String name) {
		// commit() writes synchronously, so the value is stored when this returns.
		readPreferences(context, name).edit().putString(key, value).commit();
	}

	public static void clearPreferences(Context context, String name) {
		readPreferences(context, name).edit().clear().commit();
	}
}
