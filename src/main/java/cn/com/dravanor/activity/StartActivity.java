/*
 * Shows the start layout full screen, then after SPLASH_DISPLAY_LENGHT (2000 ms) opens
 * MainActivity and finishes itself; checkConnection only forwards to turnActivity.
 */
package cn.com.dravanor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import cn.com.dravanor.R;
import cn.com.dravanor.utils.IntentUtils;

/**
 * 启动Activity
 * */
public class StartActivity extends BaseActivity {
	private final int SPLASH_DISPLAY_LENGHT = 2000; // 延迟2秒

	/**
	 * onDestroy clears this handler's queue.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
		setContentView(R.layout.dravanor_start);
		checkConnection();
	}

	private void checkConnection() {
		turnActivity();
	}

	private void turnActivity() {
		handler.postDelayed(new Runnable() {
			public void run() {
				IntentUtils.turnToActivity(StartActivity.this,
						MainActivity.class);

				// Finishing removes the splash from the back stack, so pressing back in
				// MainActivity does not return here.
				StartActivity.this.finish();
			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash early, by back, cancels the pending switch to MainActivity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
