/*
 * Starts the splash, home, category, search and account screens under Robolectric and checks their
 * start-up, tab paging, footer navigation, connectivity toast and back-key exit. The tab test
 * drives the view pager with synthetic touch events from swipe() and reads where the cursor's
 * animation ends through cursorOffset(). Time is handled in two ways: the splash delay is advanced
 * on the paused main looper, while the exit window is waited out with a real sleep. Screens
 * started by taps are read with getNextStartedActivity, which consumes each intent, so every check
 * sees only what the preceding touch started.
 */
package cn.com.dravanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.dravanor.activity.ClassificationActivity;
import cn.com.dravanor.activity.IndexSearchActivity;
import cn.com.dravanor.activity.MainActivity;
import cn.com.dravanor.activity.MyaccountActivity;
import cn.com.dravanor.activity.StartActivity;
import cn.com.dravanor.definecomponent.IndexViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 1, 2, 6, 7 and 15: the splash, the home tabs, the footer, leaving the home screen and its
 * watchers, and the account screen.
 */
public class HomeTest extends AppTestCase {

	/**
	 * Text colours of the focused and unfocused home tabs, compared as packed ARGB ints against
	 * getCurrentTextColor.
	 */
	private static final int FOCUS = Color.parseColor("#CA1622");
	private static final int UNFOCUS = Color.parseColor("#666666");

	@Test
	public void splashShowsFullScreenThenOpensHomeAfterTwoSeconds() throws Exception {
		StartActivity splash = AppDriver.start(StartActivity.class, new Intent(Intent.ACTION_MAIN));
		// The splash window must carry FLAG_FULLSCREEN; the bit test ignores all other window
		// flags.
		assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(AppDriver.texts(splash.getWindow().getDecorView()).contains("比价助手"));
		assertFalse(splash.isFinishing());
		// Advancing the paused main looper by exactly 2000 ms must run the delayed hand-off, so
		// the splash may wait no longer than two seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(splash.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tabTapAndSwipeChangePageColoursAndCursor() throws Exception {
		MainActivity main = AppDriver.start(MainActivity.class, new Intent());
		TextView tab1 = main.findViewById(R.id.index_tab1);
		TextView tab2 = main.findViewById(R.id.index_tab2);
		IndexViewPager pager = main.findViewById(R.id.viewpager);
		View cursor = main.findViewById(R.id.cursor);

		AppDriver.touch(tab2);
		// Draws frames so that the pager scroll and the cursor animation have started before they
		// are read.
		AppDriver.frames(main.getWindow().getDecorView());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(FOCUS, tab2.getCurrentTextColor());
		assertEquals(UNFOCUS, tab1.getCurrentTextColor());
		// On the second tab, the cursor has moved by its own width, within one pixel.
		assertEquals(cursor.getWidth(), cursorOffset(cursor), 1f);

		// Dragging right from one fifth to four fifths of the width brings back page 0; the
		// reverse drag below returns to page 1.
		swipe(pager, pager.getWidth() / 5, pager.getWidth() * 4 / 5);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(FOCUS, tab1.getCurrentTextColor());
		assertEquals(UNFOCUS, tab2.getCurrentTextColor());
		assertEquals(0f, cursorOffset(cursor), 1f);

		swipe(pager, pager.getWidth() * 4 / 5, pager.getWidth() / 5);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(FOCUS, tab2.getCurrentTextColor());
	}

	/** Where the cursor's last animation leaves it along x. */
	static float cursorOffset(View cursor) {
		Animation animation = cursor.getAnimation();
		assertNotNull("the cursor moves", animation);
		Transformation transformation = new Transformation();
		// A time far past any start plus duration yields the animation's end state. Using half of
		// Long.MAX_VALUE leaves headroom for arithmetic with the animation's start time.
		animation.getTransformation(Long.MAX_VALUE / 2, transformation);
		float[] values = new float[9];
		transformation.getMatrix().getValues(values);
		// The MTRANS_X entry of the 3x3 matrix is the horizontal translation, which is the
		// distance the cursor was moved.
		return values[Matrix.MTRANS_X];
	}

	/**
	 * Sends a down event, five evenly spaced moves 10 ms apart, and an up event at 60 ms. For a
	 * 1000-pixel pager going from 200 to 800, the moves land at 320, 440, 560, 680 and 800. Frames
	 * are then drawn so the pager settles.
	 */
	private static void swipe(View view, float fromX, float toX) throws InterruptedException {
		long time = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 5, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, toX, y, 0));
		AppDriver.frames(view.getRootView());
	}

	@Test
	public void footerHighlightsTheCurrentScreenAndOpensEachScreen() throws Exception {
		List<Class<? extends Activity>> screens = Arrays.asList(MainActivity.class, ClassificationActivity.class,
				IndexSearchActivity.class, MyaccountActivity.class);
		int[] icons = { R.id.indexpage, R.id.indexclassify, R.id.indexsearch, R.id.indexmyacount };
		int[] current = { R.drawable.ic_menu_index_crt, R.drawable.ic_menu_classification_crt,
				R.drawable.ic_menu_magnifier_crt, R.drawable.ic_menu_account_crt };
		for (int s = 0; s < screens.size(); s++) {
			Activity screen = AppDriver.start(screens.get(s), new Intent());
			for (int i = 0; i < icons.length; i++) {
				View icon = screen.findViewById(icons[i]);
				// On screen s, icon i shows its current-screen drawable exactly when i equals s,
				// so each screen highlights only its own icon.
				assertEquals(i == s, shadowOf(icon.getBackground()).getCreatedFromResId() == current[i]);
				// Every icon, including the current screen's own, starts the matching screen.
				AppDriver.touch(icon);
				assertEquals(screens.get(i).getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesAndWatchersRun() throws Exception {
		MainActivity main = AppDriver.start(MainActivity.class, new Intent());
		// Start-up must have written at least one log line under this tag.
		assertFalse(ShadowLog.getLogsForTag("UmengUpdateAgent").isEmpty());

		Context app = main.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the broadcast makes the app show the offline toast once the
		// queue settles.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppDriver.settle();
		assertEquals("网络连接不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());

		AppDriver.touch(main.findViewById(R.id.header_search_editer));
		// While the overlay is open, the first back press only hides it and must not show the exit
		// hint.
		AppDriver.back(main);
		assertEquals("back first hides the search overlay", View.INVISIBLE,
				((View) main.findViewById(R.id.search_plugin_input_edittext).getParent().getParent()).getVisibility());
		assertFalse(main.getString(R.string.exit_hint).equals(ShadowToast.getTextOfLatestToast()));

		AppDriver.back(main);
		assertEquals(main.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A real sleep past two seconds puts the next press outside the exit window. That press
		// only shows the hint again, and the press after it, inside the new window, finishes the
		// screen.
		Thread.sleep(2100);
		AppDriver.back(main);
		assertFalse("a press after 2 s only shows the hint again", main.isFinishing());
		AppDriver.back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void accountScreenShowsItsGrid() throws Exception {
		MyaccountActivity account = AppDriver.start(MyaccountActivity.class, new Intent());
		GridView grid = account.findViewById(R.id.gridview);
		// The grid has six cells, and the second text in the window's view order holds that label;
		// on failure, the message prints every text found.
		assertEquals(6, grid.getAdapter().getCount());
		List<String> texts = AppDriver.texts(account.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.get(1).contains("我的收藏"));
	}
}
