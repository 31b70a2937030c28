/*
 * Drives the home screen's discount list under Robolectric and checks both the requests it sends
 * and the rows it shows. Expected values come from the same stats answers the app reads. Each test
 * calls open() first, which sets the shared main and list fields. rows() and cells() then read
 * what the adapter or a panel holds at that moment, so they must run after the touch they observe.
 * Request checks take a count from AppDriver before an action and look only at paths recorded
 * since then, so start-up traffic cannot satisfy a later check.
 */
package cn.com.dravanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.dravanor.activity.MainActivity;
import cn.com.dravanor.activity.ProductSingleActivity;
import cn.com.dravanor.dataservice.request.RequestService;
import cn.com.dravanor.dto.ProductDTO;
import cn.com.dravanor.dto.ReduceGroupDTO;
import cn.com.dravanor.dto.ReduceProductDTO;
import cn.com.dravanor.dto.ReduceProductResultDTO;

import com.pullrefresh.view.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Job 5: the discount list, its mall, category and sort panels, its next page and its rows' link;
 * with the request's filters and the category panel rebuilt for a chosen mall.
 */
public class DiscountTest extends AppTestCase {

	/**
	 * Set by open(); JUnit builds a new instance for each test, so this is null until open() runs.
	 */
	private MainActivity main;
	private ListView list;

	private void open() throws Exception {
		main = AppDriver.start(MainActivity.class, new Intent());
		// The list is looked up under R.id.listcontent because findViewById returns the first
		// match, and the home screen holds more than one R.id.pullrefresh view.
		list = ((PullToRefreshListView) main.findViewById(R.id.listcontent).findViewById(R.id.pullrefresh)).getRefreshableView();
	}

	private List<ReduceProductDTO> rows() {
		List<ReduceProductDTO> rows = new ArrayList<ReduceProductDTO>();
		// Reads through the adapter rather than the visible children, so rows scrolled off screen
		// count too; each call builds a fresh snapshot.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add((ReduceProductDTO) list.getAdapter().getItem(i));
		}
		return rows;
	}

	/** The texts of the cells in a dynamic panel, blanks left out. */
	private static List<String> cells(View panel) {
		List<String> texts = AppDriver.texts(panel);
		// List.remove(Object) drops only the first cell with this text, which leaves the remaining
		// names in panel order for comparison with the stats lists.
		texts.remove("全部");
		return texts;
	}

	private static List<String> names(List<ReduceGroupDTO> groups) {
		List<String> names = new ArrayList<String>();
		for (ReduceGroupDTO group : groups) {
			names.add(group.getName());
		}
		return names;
	}

	/**
	 * Asks the stats endpoint directly, leaving out mallName for null, so the expected panel
	 * contents come from the same answer the screen receives after a mall tap.
	 */
	private static ReduceProductResultDTO stats(String mallName) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (mallName != null) {
			params.put("mallName", mallName);
		}
		return RequestService.getReduceProductStats("http://api.shop.example/m/reduceproduct/stats", params,
				ReduceProductResultDTO.class);
	}

	@Test
	public void mallAndCategoryFilterReloadPageOneAndPullKeepsThem() throws Exception {
		// Counted before open() so that the first-page request sent during start-up is among those
		// checked.
		int start = AppDriver.requestCount();
		open();
		assertTrue(AppDriver.requestsSince(start).contains("/m/reduceproduct?pageNo=1&queryStr="));
		assertEquals(10, rows().size());

		AppDriver.touch(main.findViewById(R.id.mall_btn));
		assertEquals(View.VISIBLE, main.findViewById(R.id.mallselect).getVisibility());
		// The mall panel lists every mall from the unfiltered stats, in the same order.
		assertEquals(names(stats(null).getMalls()), cells(main.findViewById(R.id.malls4select)));

		String mall = stats(null).getMalls().get(1).getName();
		int before = AppDriver.requestCount();
		assertTrue(AppDriver.tap(main.findViewById(R.id.malls4select), mall));
		// One mall tap must reload page one with mallName and also refetch the stats for that
		// mall, because the category panel is rebuilt from those stats.
		assertTrue(AppDriver.requestsSince(before).contains("/m/reduceproduct?pageNo=1&queryStr=&mallName=" + mall));
		assertTrue(AppDriver.requestsSince(before).contains("/m/reduceproduct/stats?mallName=" + mall));
		assertEquals(View.GONE, main.findViewById(R.id.mallselect).getVisibility());
		for (ReduceProductDTO row : rows()) {
			assertEquals(mall, row.getMallName());
		}
		// After the reload, the category panel holds only that mall's categories, not the
		// unfiltered ones.
		List<String> mallCates = names(stats(mall).getCates());
		assertEquals(mallCates, cells(main.findViewById(R.id.classificatins4select)));

		AppDriver.touch(main.findViewById(R.id.classification_btn));
		String cate = mallCates.get(0);
		before = AppDriver.requestCount();
		assertTrue(AppDriver.tap(main.findViewById(R.id.classificatins4select), cate));
		assertTrue(AppDriver.requestsSince(before).contains("/m/reduceproduct?pageNo=1&queryStr=&mallName=" + mall + "&cate=" + cate));
		int filtered = rows().size();

		AppDriver.touch(main.findViewById(R.id.classification_btn));
		before = AppDriver.requestCount();
		// Selecting all categories drops the cate parameter but keeps mallName, so the list can
		// only grow or stay the same compared with the single-category result.
		AppDriver.touch(main.findViewById(R.id.classification_select_all));
		assertTrue(AppDriver.requestsSince(before).contains("/m/reduceproduct?pageNo=1&queryStr=&mallName=" + mall));
		assertTrue(rows().size() >= filtered);

		int firstPage = rows().size();
		before = AppDriver.requestCount();
		// The pull control is the list's parent. Pulling up asks for page 2 with the mall still
		// applied, and the new rows are appended rather than replacing the old ones.
		AppDriver.pullUp((PullToRefreshListView) list.getParent());
		assertTrue(AppDriver.requestsSince(before).contains("/m/reduceproduct?pageNo=2&queryStr=&mallName=" + mall));
		assertTrue(rows().size() > firstPage);
		for (ReduceProductDTO row : rows()) {
			assertEquals(mall, row.getMallName());
		}
	}

	@Test
	public void sortOptionsReloadSortedAndARowOpensTheProduct() throws Exception {
		open();
		ViewGroup sortPanel = main.findViewById(R.id.sortselect);
		AppDriver.touch(main.findViewById(R.id.sort_btn));
		assertEquals(View.VISIBLE, sortPanel.getVisibility());
		int before = AppDriver.requestCount();
		AppDriver.touch(AppDriver.find(sortPanel, "价格从低到高"));
		// The price-ascending option is sent as sortType on a fresh page one.
		assertTrue(AppDriver.requestsSince(before).contains("/m/reduceproduct?pageNo=1&queryStr=&sortType=price_sort_type_asc"));
		List<ReduceProductDTO> asc = rows();
		for (int i = 1; i < asc.size(); i++) {
			assertTrue(asc.get(i - 1).getNewPrice() <= asc.get(i).getNewPrice());
		}
		AppDriver.touch(main.findViewById(R.id.sort_btn));
		AppDriver.touch(AppDriver.find(sortPanel, "价格从高到低"));
		List<ReduceProductDTO> desc = rows();
		for (int i = 1; i < desc.size(); i++) {
			assertTrue(desc.get(i - 1).getNewPrice() >= desc.get(i).getNewPrice());
		}
		// The two orders must not begin with the same product, which shows that the second tap
		// reloaded the list.
		assertFalse(asc.get(0).getId() == desc.get(0).getId());

		ReduceProductDTO row = desc.get(2);
		// Position and id 2 pick the third row of the descending list. rows() reads the adapter
		// that is clicked here, so desc.get(2) is the row the screen acts on.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductSingleActivity.class.getName(), opened.getComponent().getClassName());
		// The started intent carries a ProductDTO built from the discount row: the id becomes a
		// String, newPrice becomes price, and downUrl becomes siteUrl.
		ProductDTO product = (ProductDTO) opened.getSerializableExtra(ProductSingleActivity.PARAM_KEY);
		assertEquals(String.valueOf(row.getId()), product.getId());
		assertEquals(row.getNewPrice(), product.getPrice(), 0.001f);
		assertEquals(row.getMallName(), product.getMallName());
		assertEquals(row.getDownUrl(), product.getSiteUrl());
	}
}
