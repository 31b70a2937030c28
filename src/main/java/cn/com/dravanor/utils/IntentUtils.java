/*
 * Static helpers that build an explicit Intent for an app screen, optionally with Serializable
 * extras, and start it from the given activity; the last one hands a URL to whatever app views it.
 */
package cn.com.dravanor.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;
import java.util.Map;

/**
 * Starts the app's screens, with their extras, and opens mall pages in the browser.
 */
public class IntentUtils {

	public static void turnToActivity(Activity activity, Class<?> target) {
		activity.startActivity(new Intent(activity, target));
	}

	public static void turnToActivity(Activity activity, Class<?> target, String key, Serializable value) {
		Intent intent = new Intent(activity, target);
		intent.putExtra(key, value);
		activity.startActivity(intent);
	}

	public static void turnToActivity(Activity activity, Class<?> target, Map<String, Serializable> extras) {
		Intent intent = new Intent(activity, target);
		// Every entry becomes one extra, in the map's iteration order; an empty map starts the
		// screen with no extras.
		for (Map.Entry<String, Serializable> entry : extras.entrySet()) {
			intent.putExtra(entry.getKey(), entry.getValue());
		}
		activity.startActivity(intent);
	}

	/**
	 * Opens url in the browser; throws when no app can show it.
	 */
	public static void openBrowserToDravanor(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
