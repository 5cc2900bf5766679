/*
 * Stores string values by key in one private SharedPreferences file that all three methods use.
 * Each call looks the file up again through the Context it is given, so no state is kept between
 * calls.
 */
package hz.resfine.cnkx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储（SharedPreferences）
 */
public class TotalFunction {
	private static final String PREFS = "cnkx";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 未保存时返回空字符串 */
	public static String ReadData(Context context, String key) {
		// A missing key reads as an empty string, never null.
		return prefs(context).getString(key, "");
	}

	public static void WriteData(Context context, String key, String value) {
		// commit writes synchronously and blocks the calling thread until the value is saved;
		// removal below works the same way.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void RemoveData(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}
}
