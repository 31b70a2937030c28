/*
 * Exercises the search overlay that opens over a screen's search header: its history, hot words,
 * suggestions, and the ways it starts SearchMainListActivity or closes. Every path into a search
 * goes through searched(), which consumes the next started intent and returns its word, or null
 * when nothing started. History is read back through SearchHistoryService to check what each
 * search recorded. type() sets the input and settles, so the suggestions fetched for it have
 * arrived before they are read. The overlay is located as the grandparent of its input, and its
 * visibility tells whether it is shown.
 */
package cn.com.dravanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.dravanor.activity.IndexSearchActivity;
import cn.com.dravanor.activity.MainActivity;
import cn.com.dravanor.activity.SearchMainListActivity;
import cn.com.dravanor.dataservice.request.RequestService;
import cn.com.dravanor.dataservice.sqlite.SearchHistoryService;
import cn.com.galvetia.SearchPluginActivityTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Job 8, the search overlay on a screen with the search header, and job 16, the overlay library's
 * own demo screen; then the search history's cap, order and de-duplication.
 */
public class SearchOverlayTest extends AppTestCase {

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		// A null adapter counts as no rows, and each row's label is read from its map under the
		// key text.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(String.valueOf(((Map<?, ?>) adapter.getItem(i)).get("text")));
		}
		return rows;
	}

	private static View overlay(Activity activity) {
		return (View) activity.findViewById(R.id.search_plugin_input_edittext).getParent().getParent();
	}

	private static String searched(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		// Any started screen must be the result list, and the searched word is its PARAM_KEY
		// extra.
		assertEquals(SearchMainListActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra(SearchMainListActivity.PARAM_KEY);
	}

	private static void type(Activity activity, String word) throws InterruptedException {
		((EditText) activity.findViewById(R.id.search_plugin_input_edittext)).setText(word);
		// Lets the suggestion lookup triggered by the text change finish before the caller reads
		// the list.
		AppDriver.settle();
	}

	@Test
	public void overlayShowsHistoryAndHotWordsSuggestsAndSearches() throws Exception {
		SearchHistoryService history = new SearchHistoryService(RuntimeEnvironment.getApplication());
		history.addSearchHistoty("奶粉");
		history.addSearchHistoty("口红");
		MainActivity main = AppDriver.start(MainActivity.class, new Intent());
		assertEquals(View.INVISIBLE, overlay(main).getVisibility());

		AppDriver.touch(main.findViewById(R.id.header_search_editer));
		assertEquals(View.VISIBLE, overlay(main).getVisibility());
		ListView historyList = main.findViewById(R.id.search_plugin_history_listview);
		// History shows the newest entry first: 奶粉 was added before 口红, so 口红 comes first.
		assertEquals(Arrays.asList("口红", "奶粉"), rows(historyList));
		List<String> hotWords = RequestService.getHotWords();
		assertTrue(AppDriver.texts(main.findViewById(R.id.hot_search_scroll_view)).containsAll(hotWords));

		ListView suggestions = main.findViewById(R.id.search_plugin_suggestions_listview);
		((EditText) main.findViewById(R.id.search_plugin_input_edittext)).setText("连");
		type(main, "手机");
		assertEquals(View.VISIBLE, main.findViewById(R.id.search_plugin_suggestions_container).getVisibility());
		// The suggestions for the typed word equal the service's own suggestions for it, in the
		// same order.
		assertEquals(RequestService.getSuggestionDTO("手机"), rows(suggestions));

		String suggestion = rows(suggestions).get(1);
		suggestions.performItemClick(suggestions.getAdapter().getView(1, null, suggestions), 1, 1);
		AppDriver.settle();
		assertEquals(suggestion, searched(main));
		// A search started from a suggestion is recorded as the newest history entry.
		assertEquals(suggestion, history.getTopSearchHistory().get(0));

		AppDriver.touch(main.findViewById(R.id.header_search_editer));
		AppDriver.touch(AppDriver.find(main.findViewById(R.id.hot_search_scroll_view), hotWords.get(2)));
		assertEquals(hotWords.get(2), searched(main));

		AppDriver.touch(main.findViewById(R.id.header_search_editer));
		// History is now hot word 2, the suggestion, 口红, 奶粉, so position 2 is 口红. Searching it
		// again moves it to the front without making a second copy.
		historyList.performItemClick(historyList.getAdapter().getView(2, null, historyList), 2, 2);
		AppDriver.settle();
		assertEquals("口红", searched(main));
		assertEquals(Arrays.asList("口红", hotWords.get(2), suggestion, "奶粉"), history.getTopSearchHistory());

		AppDriver.touch(main.findViewById(R.id.header_search_editer));
		type(main, "坚果");
		AppDriver.touch(main.findViewById(R.id.search_plugin_search_button));
		assertEquals("坚果", searched(main));

		AppDriver.touch(main.findViewById(R.id.header_search_editer));
		AppDriver.touch(main.findViewById(R.id.search_plugin_clean_history_search_btn));
		// Clearing empties both the shown list and the stored history.
		assertEquals(0, historyList.getAdapter().getCount());
		assertTrue(history.getTopSearchHistory().isEmpty());
	}

	@Test
	public void emptyWordOnlyAsksForOneAndBackOrArrowHide() throws Exception {
		IndexSearchActivity screen = AppDriver.start(IndexSearchActivity.class, new Intent());
		AppDriver.touch(screen.findViewById(R.id.header_search_editer));
		// An empty word only shows the prompt toast; no screen starts and the overlay stays open.
		AppDriver.touch(screen.findViewById(R.id.search_plugin_search_button));
		assertEquals("请输入搜索词", ShadowToast.getTextOfLatestToast());
		assertNull(searched(screen));
		assertEquals(View.VISIBLE, overlay(screen).getVisibility());

		// Back hides the overlay first, without leaving the screen.
		AppDriver.back(screen);
		assertEquals(View.INVISIBLE, overlay(screen).getVisibility());
		assertFalse(screen.isFinishing());

		AppDriver.touch(screen.findViewById(R.id.header_search_editer));
		AppDriver.touch(screen.findViewById(R.id.sm_back_btn));
		assertEquals(View.INVISIBLE, overlay(screen).getVisibility());
	}

	@Test
	public void demoScreenOpensTheOverlayWithItsFixedWords() throws Exception {
		SearchPluginActivityTest demo = AppDriver.start(SearchPluginActivityTest.class, new Intent());
		AppDriver.touch(demo.findViewById(R.id.search_btn));
		assertEquals(View.VISIBLE, overlay(demo).getVisibility());
		// The demo screen hides the history section and shows its fixed hot words, repeats
		// included.
		assertEquals(View.INVISIBLE, demo.findViewById(R.id.search_plugin_history_search).getVisibility());
		assertEquals(Arrays.asList("书包", "连衣裙", "迈瑞宝汽车", "迈瑞宝汽车", "迈瑞宝汽车"),
				AppDriver.texts(demo.findViewById(R.id.hot_search_scroll_view)));
		type(demo, "x");
		ListView suggestions = demo.findViewById(R.id.search_plugin_suggestions_listview);
		// Any typed word yields the fixed suggestions a to j. Tapping the fourth one shows it as a
		// toast and closes the overlay.
		assertEquals(Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h", "i", "j"), rows(suggestions));
		suggestions.performItemClick(suggestions.getAdapter().getView(3, null, suggestions), 3, 3);
		AppDriver.settle();
		assertEquals("d", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, overlay(demo).getVisibility());

		// The first tap on the box only gives it the focus that the overlay's input had taken.

		AppDriver.touch(demo.findViewById(R.id.editText1));
		AppDriver.touch(demo.findViewById(R.id.editText1));
		assertEquals(View.VISIBLE, overlay(demo).getVisibility());
	}

	@Test
	public void historyKeepsTwentyNewestFirstWithoutRepeats() {
		SearchHistoryService history = new SearchHistoryService(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 23; i++) {
			history.addSearchHistoty("词" + i);
		}
		history.addSearchHistoty("词10");
		List<String> words = history.getTopSearchHistory();
		// Trace: 23 words give 词23 down to 词1, newest first, and the cap keeps 20 of them, 词23 to
		// 词4. Re-adding 词10 moves it to the front, so 词23 is second and 词4 is still last.
		assertEquals(20, words.size());
		assertEquals("词10", words.get(0));
		assertEquals("词23", words.get(1));
		assertEquals("词4", words.get(19));
		// The first and last index are equal, so 词10 appears only once.
		assertEquals(words.indexOf("词10"), words.lastIndexOf("词10"));
		history.removeAllSearchHistoty();
		assertTrue(history.getTopSearchHistory().isEmpty());
	}
}
