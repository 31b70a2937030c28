/*
 * Gives tests one shared ApiServer, created on first use and kept for the whole JVM, plus helpers
 * that act on Robolectric activities the way a user would. Every action (start, row, pullUp,
 * touch, back, tap) ends in settle(), so a caller can read the screen right after it. texts, find
 * and tap walk the same view tree and skip any view that is not VISIBLE. For adapter views they
 * build each row fresh from the adapter. requestCount marks a point in the request log, and
 * requestsSince then reads only the requests sent after it.
 */
package cn.com.dravanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pullrefresh.view.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import apistub.ApiServer;

/**
 * Drives the app under Robolectric as a user would: starts screens with the API stand-in behind the
 * JVM's proxy settings, lets background work finish, taps, pulls and reads what the screen shows.
 */
public final class AppDriver {

	/**
	 * Set once by server() and never cleared, so every test class in the same JVM shares one
	 * instance and one request log; the synchronized accessor keeps two first callers from
	 * starting two.
	 */
	private static ApiServer server;

	public static synchronized ApiServer server() throws Exception {
		if (server == null) {
			server = ApiServer.startAsProxy();
		}
		return server;
	}

	/**
	 * The requests the stand-in received from the n-th on, decoded ("/m/search?queryStr=连衣裙&...").
	 */
	public static List<String> requestsSince(int n) throws Exception {
		// n indexes the full request log and is normally a value requestCount() returned earlier;
		// an n larger than the log makes subList throw.
		List<String> all = server().requests();
		List<String> decoded = new ArrayList<String>();
		for (String request : all.subList(n, all.size())) {
			// Percent-escapes are decoded as UTF-8 so tests can compare readable query text; a '+'
			// decodes to a space as well.
			decoded.add(URLDecoder.decode(request, "UTF-8"));
		}
		return decoded;
	}

	public static int requestCount() throws Exception {
		return server().requests().size();
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
		// Makes sure the server exists before setup() runs the activity from create through
		// resume, since those callbacks can already send requests.
		server();
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Lets the work started while the screen opened run to its end, so the returned activity
		// already shows what it loaded.
		settle();
		return activity;
	}

	/**
	 * Opens the screen that activity asked for last, as the system would.
	 */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity activity) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each started intent is followed
		// at most once.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// An implicit intent, such as a browser view that carries only a URI, has no component, so
		// it yields null instead of a screen.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		// The class name comes from the intent's component, so Class.forName throws when that
		// class is not on the test class path.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return start(type, intent);
	}

	/**
	 * Runs the main looper, with the clock moving as in real time, until the background tasks and
	 * the looper have been quiet for a while.
	 */
	public static void settle() throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Caps the wait at 60 s of wall time, so work that never goes quiet ends the loop instead
		// of hanging it; the method returns the same way in both cases.
		long deadline = System.nanoTime() + Duration.ofSeconds(60).toNanos();
		int quiet = 0;
		while (quiet < 8 && System.nanoTime() < deadline) {
			// Each round moves the looper's clock 20 ms and also sleeps 20 ms of real time, so
			// delayed main-thread messages and AsyncTask threads both make progress.
			looper.idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
			// A round counts as quiet only when no task is running, none is queued and the looper
			// has nothing due. Any busy round resets the count to 0. The loop ends after 8 quiet
			// rounds in a row, which is at least about 160 ms of sleep.
			boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && looper.isIdle();
			quiet = idle ? quiet + 1 : 0;
		}
	}

	/**
	 * Renders half a second of frames of root, as the screen would, so that scrolls driven by
	 * drawing (a pager settling on its page) run to their end.
	 */
	public static void frames(View root) {
		// Each side is at least 1 px, because createBitmap rejects a zero width or height, and a
		// view that has not been laid out has both.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// 30 frames of 16 ms move the clock about 480 ms; each draw gives views that scroll in
		// computeScroll their next step.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(canvas);
		}
	}

	/**
	 * Scrolls list to the row at position, as a user would before tapping in it, and returns it.
	 */
	public static View row(ListView list, int position) throws InterruptedException {
		// Makes position the list's selected row; settle() then lets the resulting layout pass
		// run.
		list.setSelection(position);
		settle();
		// The adapter gets no view to reuse, so the returned row is whatever the adapter builds
		// for position, not necessarily one of the list's visible children.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Drags the list up from its bottom, as a user asking for the next page, and waits for the load.
	 */
	public static void pullUp(PullToRefreshListView view) throws InterruptedException {
		AdapterView<?> list = view.getRefreshableView();
		// With rows present, the list first moves to its last row, so the drag starts from the
		// bottom of the content.
		if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
			list.setSelection(list.getAdapter().getCount() - 1);
			settle();
		}
		float x = 10;
		// The height is at least 400 px, so the gesture has room even when the view was never laid
		// out at a real size.
		float bottom = Math.max(view.getHeight(), 400);
		long time = SystemClock.uptimeMillis();
		// Down, move and up come 50 ms apart and drag the finger 300 px upward in total. With the
		// 400 px floor that is y 390, then 240, then 90.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, bottom - 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, bottom - 160, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, bottom - 310, 0));
		settle();
	}

	/**
	 * The texts a user sees under root, in screen order; each list row is one line of its texts.
	 */
	public static List<String> texts(View root) {
		List<String> lines = new ArrayList<String>();
		collect(root, lines);
		return lines;
	}

	private static void collect(View view, List<String> lines) {
		// INVISIBLE and GONE both hide the whole subtree, so nothing under such a view is read.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Checked before ViewGroup because an AdapterView is also a ViewGroup. Rows come from the
		// adapter rather than from children, so rows scrolled off screen count too. Each row
		// becomes one line that starts with "  | ", and its texts are joined by two spaces.
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			Adapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				List<String> row = new ArrayList<String>();
				collect(adapter.getView(i, null, list), row);
				lines.add("  | " + String.join("  ", row));
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), lines);
			}
		} else if (view instanceof TextView && shownText((TextView) view).length() > 0) {
			lines.add(shownText((TextView) view));
		}
	}

	/**
	 * A text view's text, or an empty input's hint.
	 */
	private static String shownText(TextView view) {
		// Only an EditText with empty text falls back to its hint; any other TextView returns its
		// text even when that text is empty.
		CharSequence text = view.getText().length() == 0 && view instanceof EditText ? view.getHint() : view.getText();
		// A null hint becomes an empty string, and whitespace is trimmed, so every match is
		// against the trimmed text.
		return text == null ? "" : text.toString().trim();
	}

	/**
	 * The shown view under root whose text is text, outside lists, or null; of several, the last
	 * one, which is drawn on top.
	 */
	public static View find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matches the trimmed text exactly. The root is tested before its children, so any later
		// match among the children replaces it.
		View found = root instanceof TextView && text.equals(shownText((TextView) root)) ? root : null;
		// AdapterViews are not searched, which is why tap falls back to tapRow for text that
		// appears only inside list rows.
		if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View inner = find(group.getChildAt(i), text);
				// Keeps the last non-null result among the siblings, so a later child wins over an
				// earlier one.
				found = inner != null ? inner : found;
			}
		}
		return found;
	}

	/**
	 * Taps the view showing text, or the list row holding it; false when nothing shows it.
	 */
	public static boolean tap(View root, String text) throws InterruptedException {
		View view = find(root, text);
		if (view != null) {
			View target = view;
			// Climbs to the nearest clickable ancestor but stops below an AdapterView, so a row's
			// tap never goes to the list itself. If no ancestor is clickable, the matched view is
			// touched.
			while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
				target = (View) target.getParent();
			}
			touch(target.isClickable() ? target : view);
			return true;
		}
		// Text not found outside lists is then looked for inside their rows.
		return tapRow(root, text);
	}

	/**
	 * Presses and releases the back key on activity.
	 */
	public static void back(Activity activity) throws InterruptedException {
		// Sends both down and up, because the default back handling of an activity acts when the
		// key is released.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/**
	 * A finger down and up on view, as a user's tap, then waits for what it started.
	 */
	public static void touch(View view) throws InterruptedException {
		long time = SystemClock.uptimeMillis();
		// The touch lands at (1,1) in the view's coordinates. The 20 ms between down and up is
		// well under the long-press timeout, so it reads as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 1, 1, 0));
		settle();
	}

	/**
	 * Searches ViewGroups depth-first and acts only on the first adapter row, in adapter order,
	 * whose freshly built view shows text; the search then stops.
	 */
	private static boolean tapRow(View root, String text) throws InterruptedException {
		if (root.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (root instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) root;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				View view = find(row, text);
				if (view != null) {
					// A clickable matched view handles its own click. Otherwise the list's
					// item-click listener gets position i, and i is also passed as the row id.
					if (view.isClickable()) {
						view.performClick();
					} else {
						list.performItemClick(row, i, i);
					}
					settle();
					return true;
				}
			}
		} else if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (tapRow(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
