/*
 * Shows a short toast only for connectivity-change broadcasts that find no connected network and
 * ignores any other action; onReceive runs on the main thread, so the toast is shown directly.
 */
package cn.com.dravanor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import cn.com.dravanor.utils.NetUtils;

/**
 * Tells the user when a connectivity change leaves the device without a network.
 */
public class NetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
				&& !NetUtils.isNetworkConnected(context)) {
			Toast.makeText(context, "网络连接不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
	}
}
