/*
 * Runs one scripted session and prints each screen it reaches. It starts either from the launcher
 * through the splash screen, or from one activity named by a system property. It then runs each
 * entry of the taps list in order. After every step it follows any activity the current one
 * started, and keeps the screens below on a stack, so a closing screen hands over to the one
 * beneath it. print reads the window's texts through AppDriver and shows a toast only when it
 * differs from the last one printed.
 */
package cn.com.dravanor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.com.dravanor.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The app's start under Robolectric (not part of the test run): launches StartActivity as the
 * launcher would, waits out the splash, follows it to the home screen and prints what each screen
 * shows. -Dactivity=CLASS starts that activity instead (-Dextra=KEY=VALUE gives it a string extra);
 * -Dtaps=A,B,... then taps the views or list rows showing those texts in turn ("#NAME" taps the
 * view with id NAME), "type:WORD" types WORD into the search box last shown and "back" presses
 * back, printing each screen reached (the one below when a screen closes).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		String name = System.getProperty("activity", "");
		Activity activity;
		if (name.isEmpty()) {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			activity = AppDriver.start(StartActivity.class, launcher);
			print(activity);
			// Moves the looper's clock 2 s without real waiting; the next line asserts the splash
			// screen has finished within that time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertTrue("the splash finishes", activity.isFinishing());
			activity = AppDriver.follow(activity);
		} else {
			Intent intent = new Intent();
			String extra = System.getProperty("extra", "");
			// Splits only at the first '=', so the value may itself contain '='; without any '='
			// no extra is added.
			if (extra.contains("=")) {
				intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
			}
			activity = AppDriver.start((Class<? extends Activity>) Class.forName(name), intent);
		}
		assertNotNull("a screen is open", activity);
		print(activity);
		Deque<Activity> opened = new ArrayDeque<Activity>();
		// An unset property splits into one empty string, which the empty check skips, as it does
		// empty entries between commas.
		for (String step : System.getProperty("taps", "").split(",")) {
			if (step.isEmpty()) {
				continue;
			}
			// Reads the decor view again at each step, because the previous step may have replaced
			// activity.
			View root = activity.getWindow().getDecorView();
			System.out.println(">> " + step);
			if (step.equals("back")) {
				AppDriver.back(activity);
			} else if (step.startsWith("type:")) {
				EditText input = lastEditText(root);
				assertNotNull("a search box is shown", input);
				// setText triggers the field's text watchers; settle() lets whatever they start
				// run to its end.
				input.setText(step.substring(5));
				AppDriver.settle();
			} else if (step.startsWith("#")) {
				// getIdentifier looks the name up among the id resources of the activity's
				// package, so "#NAME" must use the resource name without its "id/" prefix.
				View view = root.findViewById(activity.getResources().getIdentifier(step.substring(1), "id", activity.getPackageName()));
				assertNotNull("nothing on screen has the id " + step, view);
				AppDriver.touch(view);
			} else {
				assertTrue("nothing on screen shows " + step, AppDriver.tap(root, step));
			}
			// Runs after every kind of step, so a screen opened by a tap, a key or typed text is
			// followed. The current screen is pushed below the new one.
			Activity next = AppDriver.follow(activity);
			if (next != null) {
				opened.push(activity);
				activity = next;
			} else if (activity.isFinishing()) {
				System.out.println("(the screen closed)");
				// With an empty stack the finished activity stays current and is printed once
				// more.
				if (!opened.isEmpty()) {
					activity = opened.pop();
				}
			}
			print(activity);
		}
	}

	private static EditText lastEditText(View view) {
		// isShown requires every ancestor to be visible too. Among shown EditTexts the last in
		// tree order wins, the same rule AppDriver.find uses.
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof EditText) {
			return (EditText) view;
		}
		EditText last = null;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				EditText found = lastEditText(group.getChildAt(i));
				last = found != null ? found : last;
			}
		}
		return last;
	}

	/**
	 * Kept across calls and across tests in this class, so a toast that is still the latest from
	 * an earlier screen is not printed again.
	 */
	private static String lastToast;

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		for (String line : AppDriver.texts(activity.getWindow().getDecorView())) {
			System.out.println(line);
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("(toast: " + toast + ")");
		}
		lastToast = toast;
	}
}
