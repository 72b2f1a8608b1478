/*
 * Stores the login, password and selected language as strings in the app's default
 * SharedPreferences. Each public get, set and remove method passes a fixed key to a private typed
 * helper, so all values share one preferences file. Reading a missing key falls back to an empty
 * string. Writes and removals go through apply(), which returns before the value reaches disk.
 */
package fr.cyralin.grandeecole.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

public class GEDataUtils {

	private static final String DATA_KEY_LOGIN              = "DATA_KEY_LOGIN";
	private static final String DATA_KEY_PASSWORD           = "DATA_KEY_PASSWORD";
	private static final String DATA_KEY_LANGUAGE_SELECTION = "DATA_KEY_LANGUAGE_SELECTION";

	private static String getSharedPreferenceValue(Context context, String key) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(key, "");
	}

	private static long getSharedPreferenceLongValue(Context context, String key) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getLong(key, 0);
	}

	/**
	 * The two overloads differ only in the fallback for an absent key: this one always gives
	 * false, while the next lets the caller choose.
	 */
	private static Boolean getSharedPreferenceBooleanValue(Context context, String key) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(key, false);
	}

	private static Boolean getSharedPreferenceBooleanValue(Context context, String key, boolean defValue) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(key, defValue);
	}

	/**
	 * The stored long is taken as seconds and multiplied by 1000 for Date's milliseconds, e.g.
	 * 1500000000 becomes 1500000000000. Zero or a negative value, including the 0 default for an
	 * absent key, yields null.
	 */
	private static Date getSharedPreferenceDateValue(Context context, String key) {
		long timecode = getSharedPreferenceLongValue(context, key);
		if (timecode > 0) return new Date(timecode * 1000);
		return null;
	}

	/**
	 * Dispatches on the runtime type of value. For null or any type other than String, Boolean,
	 * Long or Integer nothing is put, and apply() then commits an empty edit.
	 */
	private static void setSharedPreferenceValue(Context context, String key, Object value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		if (value instanceof String) editor.putString(key, (String) value);
		else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Long) editor.putLong(key, (Long) value);
		else if (value instanceof Integer) editor.putInt(key, (Integer) value);
		editor.apply();
	}

	@SuppressWarnings("SameParameterValue")
	private static void removeSharedPreference(Context context, String key) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.remove(key);
		editor.apply();
	}

	public static String getLogin(Context context) {
		return getSharedPreferenceValue(context, DATA_KEY_LOGIN);
	}

	public static void setLogin(Context context, String value) {
		setSharedPreferenceValue(context, DATA_KEY_LOGIN, value);
	}

	public static void removeLogin(Context context) {
		removeSharedPreference(context, DATA_KEY_LOGIN);
	}

	public static String getPassword(Context context) {
		return getSharedPreferenceValue(context, DATA_KEY_PASSWORD);
	}

	public static void setPassword(Context context, String value) {
		setSharedPreferenceValue(context, DATA_KEY_PASSWORD, value);
	}

	public static void removePassword(Context context) {
		removeSharedPreference(context, DATA_KEY_PASSWORD);
	}

	public static String getSelectedLanguage(Context context) {
		return getSharedPreferenceValue(context, DATA_KEY_LANGUAGE_SELECTION);
	}

	public static void setSelectedLanguage(Context context, String value) {
		setSharedPreferenceValue(context, DATA_KEY_LANGUAGE_SELECTION, value);
	}

	public static void removeSelectedLanguage(Context context) {
		removeSharedPreference(context, DATA_KEY_LANGUAGE_SELECTION);
	}

}
