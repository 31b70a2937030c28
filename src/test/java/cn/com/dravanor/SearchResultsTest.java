/*
 * Drives SearchMainListActivity for a word and checks each search request it sends and the rows it
 * shows. open() starts the screen for a word and replaces the shared screen and list fields.
 * lastSearch() parses the newest /m/search request since the mark it last left, so each check
 * reads only the request caused by the action just before it; calling it once before an action
 * discards older traffic. Sorts, tags and confirmed panels send page 1 again, and confirmed panel
 * choices ride along on every later pull and sort. The last test measures AutoNewLineLayout on its
 * own.
 */
package cn.com.dravanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dravanor.activity.MergedProductDetailPageActivity;
import cn.com.dravanor.activity.ProductSingleActivity;
import cn.com.dravanor.activity.SearchMainListActivity;
import cn.com.dravanor.dto.ProductDTO;
import cn.com.dravanor.dto.search.WebappProductDTO;
import cn.com.dravanor.layout.AutoNewLineLayout;

import com.pullrefresh.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Job 11: the result list's pages, sorts and service tags, its mall/category and property panels,
 * its rows' links and its back arrow; with the panels' confirmed URLs replayed by later pulls and
 * sorts, and the selection bar's line breaks.
 */
public class SearchResultsTest extends AppTestCase {

	private SearchMainListActivity screen;
	private ListView list;
	/**
	 * Request count at the end of the last lastSearch() call. It is zero before the first call, so
	 * that call sees every request recorded so far.
	 */
	private int mark;

	private void open(String word) throws Exception {
		Intent intent = new Intent().putExtra(SearchMainListActivity.PARAM_KEY, word);
		screen = AppDriver.start(SearchMainListActivity.class, intent);
		// Its parent is the pull control used for paging.
		list = ((PullToRefreshListView) screen.findViewById(R.id.search_pullrefresh_list)).getRefreshableView();
	}

	private List<WebappProductDTO> rows() {
		List<WebappProductDTO> rows = new ArrayList<WebappProductDTO>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add((WebappProductDTO) list.getAdapter().getItem(i));
		}
		return rows;
	}

	/** The parameters of the last search request since the previous call. */
	private Map<String, List<String>> lastSearch() throws Exception {
		// The mark moves on here, so the next call skips every request read now.
		List<String> requests = AppDriver.requestsSince(mark);
		mark = AppDriver.requestCount();
		String last = null;
		for (String request : requests) {
			// Keeps the latest matching request and ignores other paths.
			last = request.startsWith("/m/search?") ? request : last;
		}
		assertNotNull("a search was sent", last);
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		// Each pair is split on its first '=' only. A key that repeats in the query, such as
		// malls=a&malls=b, collects every value in order.
		for (String pair : last.substring(last.indexOf('?') + 1).split("&")) {
			String[] kv = pair.split("=", 2);
			params.computeIfAbsent(kv[0], k -> new ArrayList<String>()).add(kv[1]);
		}
		return params;
	}

	private static List<String> list(String... values) {
		return Arrays.asList(values);
	}

	private void assertSorted(boolean ascending) {
		List<WebappProductDTO> rows = rows();
		for (int i = 1; i < rows.size(); i++) {
			assertTrue(ascending ? rows.get(i - 1).getPrice() <= rows.get(i).getPrice() : rows.get(i - 1).getPrice() >= rows.get(i).getPrice());
		}
	}

	@Test
	public void pagesSortsAndTagsReloadAndRowsOpenTheirProduct() throws Exception {
		open("服饰");
		Map<String, List<String>> first = lastSearch();
		// The first page asks for page 1 with the word as queryStr and default order 0, and shows
		// ten rows. A pull then asks for page 2 and brings the total to twelve.
		assertEquals(list("1"), first.get("pageNo"));
		assertEquals(list("服饰"), first.get("queryStr"));
		assertEquals(list("0"), first.get("orderType"));
		assertEquals(10, rows().size());
		AppDriver.pullUp((PullToRefreshListView) list.getParent());
		assertEquals(list("2"), lastSearch().get("pageNo"));
		assertEquals(12, rows().size());

		// Option ids are paired with orderType values: descending 2, ascending 1, default 0. Each
		// choice reloads page 1.
		String[] sorts = { "2", "1", "0" };
		int[] options = { R.id.descSort, R.id.ascSort, R.id.defaultSort };
		for (int i = 0; i < options.length; i++) {
			AppDriver.touch(screen.findViewById(R.id.zonghe_paixu_panel));
			assertEquals(View.VISIBLE, screen.findViewById(R.id.compresativesort).getVisibility());
			AppDriver.touch(screen.findViewById(options[i]));
			Map<String, List<String>> sorted = lastSearch();
			assertEquals(list(sorts[i]), sorted.get("orderType"));
			assertEquals(list("1"), sorted.get("pageNo"));
		}
		AppDriver.touch(screen.findViewById(R.id.zonghe_paixu_panel));
		AppDriver.touch(screen.findViewById(R.id.descSort));
		// After a descending sort, prices never rise going down the list.
		assertSorted(false);

		ViewGroup tags = screen.findViewById(R.id.twolevelselect);
		String[] services = { "免运费", "正品保障", "货到付款", "无理由退换", "全国联保" };
		for (int i = 0; i < services.length; i++) {
			// Each service tag is the first child of the strip's i-th child. Its request carries
			// exactly that one service and starts from page 1.
			AppDriver.touch(((ViewGroup) tags.getChildAt(i)).getChildAt(0));
			Map<String, List<String>> tagged = lastSearch();
			assertEquals(list(services[i]), tagged.get("mallService"));
			assertEquals(list("1"), tagged.get("pageNo"));
		}

		// Each open() replaces screen and list, so the rows below belong to the new word's screen.
		open("耳环");
		WebappProductDTO single = rows().get(0);
		assertFalse(single.isMerged());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProductSingleActivity.class.getName(), opened.getComponent().getClassName());
		// A single-mall row opens ProductSingleActivity with its id. The merged row below opens
		// the merged detail screen with its id and mall count.
		assertEquals(single.getId(), ((ProductDTO) opened.getSerializableExtra(ProductSingleActivity.PARAM_KEY)).getId());

		open("连衣裙");
		WebappProductDTO merged = rows().get(0);
		assertTrue(merged.isMerged());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(MergedProductDetailPageActivity.class.getName(), opened.getComponent().getClassName());
		ProductDTO product = (ProductDTO) opened.getSerializableExtra(MergedProductDetailPageActivity.PRODUCT_OBJ);
		assertEquals(merged.getId(), product.getId());
		assertEquals(merged.getMergedMallsTotal(), product.getMallTotal());

		AppDriver.touch(screen.findViewById(R.id.back_layout));
		// The back arrow finishes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void mallAndCategoryPanelConfirmsItsChoicesAndLaterRequestsKeepThem() throws Exception {
		open("服饰");
		AppDriver.touch(screen.findViewById(R.id.mall_price_textpanel));
		ViewGroup panel = screen.findViewById(R.id.mall_price_panel);
		assertEquals(View.VISIBLE, panel.getVisibility());
		AppDriver.tap(panel, "嘉禾购物");
		AppDriver.tap(panel, "星云易购");
		AppDriver.tap(panel, "服饰");
		// A picked mall turns red and appears in the selection bar as a 商城: chip; a category
		// appears as a 分类: chip.
		assertEquals(Color.RED, ((TextView) AppDriver.find(panel, "星云易购")).getCurrentTextColor());
		assertTrue(AppDriver.texts(panel).containsAll(list("商城:嘉禾购物", "商城:星云易购", "分类:服饰")));

		// Tapping a chip removes it and turns its mall back to black.
		AppDriver.tap(panel, "商城:星云易购");
		assertNull(AppDriver.find(panel, "商城:星云易购"));
		assertEquals(Color.BLACK, ((TextView) AppDriver.find(panel, "星云易购")).getCurrentTextColor());

		// Clearing asks for confirmation, and only the positive button empties the selection.
		AppDriver.tap(panel, "清除所选");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		assertNull(AppDriver.find(panel, "商城:嘉禾购物"));

		AppDriver.tap(panel, "嘉禾购物");
		AppDriver.tap(panel, "橙果商城");
		AppDriver.tap(panel, "服饰");
		AppDriver.tap(panel, "0-200");
		// The typed range's two fields sit before and after the separator text in one row, as
		// children 0 and 2.
		ViewGroup typed = (ViewGroup) AppDriver.find(panel, "——").getParent();
		((EditText) typed.getChildAt(0)).setText("100");
		((EditText) typed.getChildAt(2)).setText("150");
		// Drops earlier requests so that the next call reads the request sent by confirming.
		lastSearch();
		AppDriver.tap(panel, "确定");
		assertEquals(View.GONE, panel.getVisibility());
		Map<String, List<String>> confirmed = lastSearch();
		assertEquals(list("嘉禾购物", "橙果商城"), confirmed.get("malls"));
		assertEquals(list("服饰"), confirmed.get("cates"));
		// The picked and typed ranges are both sent, the typed one as from-to, so 100 and 150 give
		// 100-150. The query and page 1 go with them, and every row returned is priced at 200 or
		// less.
		assertEquals(list("0-200", "100-150"), confirmed.get("prices"));
		assertEquals(list("服饰"), confirmed.get("queryStr"));
		assertEquals(list("1"), confirmed.get("pageNo"));
		assertFalse(rows().isEmpty());
		for (WebappProductDTO row : rows()) {
			assertTrue(row.getPrice() <= 200);
		}

		AppDriver.pullUp((PullToRefreshListView) list.getParent());
		Map<String, List<String>> pulled = lastSearch();
		// A later pull keeps the confirmed malls on page 2. A sort after it keeps the categories
		// and goes back to page 1.
		assertEquals(list("2"), pulled.get("pageNo"));
		assertEquals(list("嘉禾购物", "橙果商城"), pulled.get("malls"));

		AppDriver.touch(screen.findViewById(R.id.zonghe_paixu_panel));
		AppDriver.touch(screen.findViewById(R.id.ascSort));
		Map<String, List<String>> sorted = lastSearch();
		assertEquals(list("1"), sorted.get("pageNo"));
		assertEquals(list("1"), sorted.get("orderType"));
		assertEquals(list("服饰"), sorted.get("cates"));
		assertSorted(true);
	}

	@Test
	public void aRebuiltScreenKeepsItsPanelsAndTheirSearch() throws Exception {
		ActivityController<SearchMainListActivity> controller = Robolectric.buildActivity(SearchMainListActivity.class,
				new Intent().putExtra(SearchMainListActivity.PARAM_KEY, "服饰")).setup();
		AppDriver.settle();
		AppDriver.touch(controller.get().findViewById(R.id.mall_price_textpanel));
		AppDriver.touch(controller.get().findViewById(R.id.condition_select_panel));
		// Recreating runs the activity's lifecycle again, so both fragments are looked up anew by
		// id and by tag. The property panel must still hold its content.
		controller.recreate();
		AppDriver.settle();
		screen = controller.get();
		Fragment properties = screen.getSupportFragmentManager().findFragmentById(R.id.selections_panel);
		assertTrue(AppDriver.texts(properties.getView()).contains("颜色:"));
		View malls = screen.getSupportFragmentManager().findFragmentByTag(SearchMainListActivity.SEARCH_MALL_PRICE_FRAGMENT_TAG).getView();
		AppDriver.tap(malls, "嘉禾购物");
		// Marked after the start-up and panel taps, so only the request sent by confirming is
		// read. It carries the mall and the word from the original intent.
		mark = AppDriver.requestCount();
		AppDriver.tap(malls, "确定");
		Map<String, List<String>> confirmed = lastSearch();
		assertEquals(list("嘉禾购物"), confirmed.get("malls"));
		assertEquals(list("服饰"), confirmed.get("queryStr"));
	}

	@Test
	public void propertyPanelSendsWholePropertiesAndShowsMoreRows() throws Exception {
		open("服饰");
		AppDriver.touch(screen.findViewById(R.id.condition_select_panel));
		ViewGroup panel = screen.findViewById(R.id.selections_panel);
		List<String> colours = new ArrayList<String>();
		screen.getPageparam().getProperties().get(0).getValues().forEach(value -> colours.add(value.getName()));
		// The first property needs more than eight values for the ninth to be hidden.
		assertTrue(colours.size() > 8);
		assertNull("the ninth colour waits behind 更多", AppDriver.find(panel, colours.get(8)));
		// Repeats while any 更多 is found, so every expandable group gets opened; 收起 is undone the
		// same way below.
		while (AppDriver.find(panel, "更多") != null) {
			AppDriver.tap(panel, "更多");
		}
		assertNotNull(AppDriver.find(panel, colours.get(8)));
		while (AppDriver.find(panel, "收起") != null) {
			AppDriver.tap(panel, "收起");
		}
		assertNull(AppDriver.find(panel, colours.get(8)));

		AppDriver.tap(panel, colours.get(0));
		// A picked value shows as a chip named property:value, and that same text is sent as
		// properties once confirmed.
		assertNotNull(AppDriver.find(panel, "颜色:" + colours.get(0)));
		lastSearch();
		AppDriver.tap(panel, "确定");
		Map<String, List<String>> confirmed = lastSearch();
		assertEquals(list("颜色:" + colours.get(0)), confirmed.get("properties"));
		assertEquals(list("服饰"), confirmed.get("queryStr"));
		// The search for that property returns one row.
		assertEquals(1, rows().size());
	}

	@Test
	public void selectionBarWrapsWhatDoesNotFit() {
		AutoNewLineLayout bar = new AutoNewLineLayout(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 3; i++) {
			Button button = new Button(RuntimeEnvironment.getApplication());
			button.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
			bar.addView(button);
		}
		// Three 100 by 40 children are laid out at most 250 wide: two fit on the first line (200)
		// and the third wraps. The width is the widest line, 200, and the height is two lines, 80.
		// The third child starts at left 0, top 40.
		bar.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
		assertEquals(200, bar.getMeasuredWidth());
		assertEquals(80, bar.getMeasuredHeight());
		assertEquals(100, bar.getChildAt(1).getLeft());
		assertEquals(0, bar.getChildAt(2).getLeft());
		assertEquals(40, bar.getChildAt(2).getTop());
	}
}
