/*
 * Checks two screens under Robolectric. On the search screen, every hot-word chip and each of the
 * twelve hot-category cells must open the result list with its own text. On the category screen,
 * choosing a row must recolour it and refill the side pane, where terms start a search and headers
 * do not. After each click, searched takes the next recorded launch from the activity's shadow, so
 * every launch must be used up in order before the next click is checked.
 */
package cn.com.dravanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dravanor.activity.ClassificationActivity;
import cn.com.dravanor.activity.IndexSearchActivity;
import cn.com.dravanor.activity.SearchMainListActivity;
import cn.com.dravanor.dataservice.request.RequestService;
import cn.com.dravanor.dto.ClassificationDTO;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 9, the search screen's hot words and hot categories, and job 10, the category screen.
 */
public class SearchScreensTest extends AppTestCase {

	/**
	 * Takes the oldest launch the shadow has recorded and fails unless that launch targets the
	 * result list. It returns the search key carried in PARAM_KEY. If the click launched nothing,
	 * the intent is null and the test ends with a NullPointerException.
	 */
	private static String searched(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchMainListActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra(SearchMainListActivity.PARAM_KEY);
	}

	@Test
	public void hotWordsAndHotCategoriesOpenTheirResults() throws Exception {
		IndexSearchActivity screen = AppDriver.start(IndexSearchActivity.class, new Intent());
		ViewGroup chips = screen.findViewById(R.id.hotsearch_container);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < chips.getChildCount(); i++) {
			TextView chip = (TextView) chips.getChildAt(i);
			words.add(chip.getText().toString());
			// Each click is checked straight away, so a chip that launches nothing or sends
			// another word fails on its own row.
			chip.performClick();
			assertEquals(chip.getText().toString(), searched(screen));
		}
		// The chips must show the hot words in the same order as RequestService gives them, so a
		// missing, extra or reordered chip fails here even when every click worked.
		assertEquals(RequestService.getHotWords(), words);

		int[] hotCates = { R.id.hot_cate_1, R.id.hot_cate_2, R.id.hot_cate_3, R.id.hot_cate_4, R.id.hot_cate_5,
				R.id.hot_cate_6, R.id.hot_cate_7, R.id.hot_cate_8, R.id.hot_cate_9, R.id.hot_cate_10,
				R.id.hot_cate_11, R.id.hot_cate_12 };
		// Cells are fired through AppDriver.touch instead of performClick. The expected key is the
		// text of the child tagged hot_cate_item inside each cell.
		for (int id : hotCates) {
			View cate = screen.findViewById(id);
			AppDriver.touch(cate);
			assertEquals(((TextView) cate.findViewWithTag("hot_cate_item")).getText().toString(), searched(screen));
		}
	}

	@Test
	public void categoriesHighlightTheChosenOneAndShowItsTerms() throws Exception {
		ClassificationActivity screen = AppDriver.start(ClassificationActivity.class, new Intent());
		ListView categories = screen.findViewById(R.id.listview);
		List<ClassificationDTO> expected = ClassificationActivity.getInitClassificationData();
		// Twelve rows are a fixed count. The loop below compares names in order only for as many
		// rows as getInitClassificationData returns.
		assertEquals(12, categories.getAdapter().getCount());
		for (int i = 0; i < expected.size(); i++) {
			assertEquals(expected.get(i).getName(), ((ClassificationDTO) categories.getAdapter().getItem(i)).getName());
		}
		View pane = screen.findViewById(R.id.fragment_container);
		// The whole list is compared, so the pane's texts must match in this exact order before
		// any row is clicked.
		assertEquals(Arrays.asList("女装", "连衣裙", "T恤", "男装", "衬衫", "牛仔裤"), AppDriver.texts(pane));

		// Row 3 is clicked with a freshly built view, position 3 and id 3. settle runs before any
		// colour or pane text is read.
		categories.performItemClick(categories.getAdapter().getView(3, null, categories), 3, 3);
		AppDriver.settle();
		// Colours are read from views the adapter builds again, so they show its current choice:
		// #CA1622 for row 3, and #333333 for row 0, which is no longer chosen.
		assertEquals(Color.parseColor("#CA1622"), ((TextView) categories.getAdapter().getView(3, null, categories)).getCurrentTextColor());
		assertEquals(Color.parseColor("#333333"), ((TextView) categories.getAdapter().getView(0, null, categories)).getCurrentTextColor());
		assertEquals(Arrays.asList("家用电器", "电饭煲", "吸尘器", "办公设备", "打印机", "键盘"), AppDriver.texts(pane));

		// tap must report success for each text, so a term missing from the pane fails here rather
		// than in searched.
		assertTrue(AppDriver.tap(pane, "打印机"));
		assertEquals("打印机", searched(screen));
		assertTrue(AppDriver.tap(pane, "办公设备"));
		// Null means the header tap launched nothing. This only holds because searched already
		// took the 打印机 launch.
		assertEquals("a header opens nothing", null, shadowOf(screen).getNextStartedActivity());
	}
}
