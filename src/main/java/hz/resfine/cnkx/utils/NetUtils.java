/*
 * Static helpers for the app's web pages and login state, keyed on an "ECS_ID" value read through
 * TotalFunction. setCookie writes that value as a cookie for a URL and adjusts a WebView's
 * settings, isLogin checks for the value and for a cached object, cleanCookie removes the value,
 * and goWebActivity opens BaseWebActivity with a URL extra.
 */
package hz.resfine.cnkx.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.sd.core.common.CacheManager;

import hz.resfine.cnkx.activity.base.BaseWebActivity;

public class NetUtils {

	public static void setCookie(Context context, String url, WebView web) {
		// "ECS_ID=" and the closing ";" take 8 characters, so the length test passes only when the
		// stored value adds more than 3.
		String toSave = "ECS_ID" + "=" + TotalFunction.ReadData(context, "ECS_ID") + ";";
		if (toSave.length() > 11) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setCookie(url, toSave);
		}

		String userAgent = web.getSettings().getUserAgentString();
		// Appends the marker only if it is absent, so calling this repeatedly on one WebView does
		// not grow the user agent.
		if (userAgent.indexOf("HzResfine") < 0) {
			web.getSettings().setUserAgentString(userAgent + "; HzResfine");
		}

		web.getSettings().setDefaultTextEncodingName("gbk");
	}

	public static void cleanCookie(Context context) {
		TotalFunction.RemoveData(context, "ECS_ID");
	}

	public static boolean isLogin(Context context) {
		String toSave = "ECS_ID" + "=" + TotalFunction.ReadData(context, "ECS_ID") + ";";
		// Both parts must hold: the same stored-value length test as setCookie, and a non-null
		// object cached under that fixed key.
		if (toSave.length() > 11 && CacheManager.readObject("http://www.shop.example/mobile/user.php?act=i_login") != null) {
			return true;
		} else {
			return false;
		}
	}

	public static void goWebActivity(Context context, String url){
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.setClass(context, BaseWebActivity.class);
		context.startActivity(intent);
	}
}
