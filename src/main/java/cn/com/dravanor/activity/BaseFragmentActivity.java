/*
 * Same as BaseActivity for fragment hosts: showToast goes through runOnUiThread, which runs the
 * toast at once when already on the UI thread and posts it otherwise.
 */
package cn.com.dravanor.activity;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Base of the activities that hold fragments. showToast may be called from a worker thread.
 */
public class BaseFragmentActivity extends FragmentActivity {

	public void showToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseFragmentActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
