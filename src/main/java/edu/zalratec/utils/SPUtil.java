/*
 * Stores and reads single values in one private preferences file and chooses the typed call from
 * the runtime class. Boolean and Integer keep their own types; every other value, null included,
 * is stored as its String.valueOf text. getParam chooses the getter from the class of the default,
 * so the default must have the same type as the stored value, or the typed getter throws
 * ClassCastException.
 */
package edu.zalratec.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的简单封装，按值的类型存取。
 */
public class SPUtil {
	private static final String FILE_NAME = "edu_share_data";

	public static void setParam(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else {
			// A null value is stored as the text "null".
			editor.putString(key, String.valueOf(object));
		}
		// apply updates the in-memory values at once and writes to disk in the background.
		editor.apply();
	}

	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		}
		return sp.getString(key, String.valueOf(defaultObject));
	}
}
