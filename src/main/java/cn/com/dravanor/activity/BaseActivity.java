/*
 * Base activity whose showToast hands the toast to the UI thread, so background code can report to
 * the user through any subclass.
 */
package cn.com.dravanor.activity;

import android.app.Activity;
import android.widget.Toast;

/**
 * Base of the plain activities. showToast may be called from a worker thread.
 */
public class BaseActivity extends Activity {

	public void showToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
