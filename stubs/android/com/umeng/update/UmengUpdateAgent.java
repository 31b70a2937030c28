/*
 * Stand-in for the vendor's app-update service, which is not served here: the update check runs
 * and never finds an update.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";

	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	/**
	 * Only logs; the real agent contacts its update server.
	 */
	public static void update(Context context) {
		Log.i(TAG, "update check for " + context.getPackageName() + " (wifi only: " + updateOnlyWifi
				+ "): no update");
	}
}
