/*
 * Checks the home screen's popular list against the hot-compare groups fetched directly with
 * group(), tab by tab, and follows its rows to the merged detail screen. The same list is also
 * checked offline, where it is served from SqlitePopularTable, which an online start fills with
 * the first ten rows. The last two tests use the cache table and PopularPulledTask directly. The
 * table keeps one row per id, and the task either takes a whole group into an empty list or
 * appends pageSize more rows to a list that already has some.
 */
package cn.com.dravanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dravanor.activity.MainActivity;
import cn.com.dravanor.activity.MergedProductDetailPageActivity;
import cn.com.dravanor.dataservice.sqlite.SqlitePopularTable;
import cn.com.dravanor.dto.ProductDTO;
import cn.com.dravanor.signature.clientservice.SignatureClient;
import cn.com.dravanor.tasks.PopularPulledTask;
import cn.com.dravanor.utils.FastJSONUtils;

import com.pullrefresh.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Jobs 3 and 4: the popular list by category tab, its pull for more, its detail link, and its
 * offline cache; then the cache's insert-or-update and the task's first load against a next page.
 */
public class PopularTest extends AppTestCase {

	/** The hot-compare group of that name, as the stand-in answers it. */
	static List<ProductDTO> group(String name) throws Exception {
		// Fetches the whole hot-compare answer and returns the products of the first group whose
		// name matches; when no group matches, the calling test fails.
		String json = SignatureClient.getResultByUriAndAppkeyAndAppsecret("http://api.shop.example/m/hotCompare",
				"YOUR_APP_KEY", "YOUR_APP_SECRET");
		for (ProductDTO group : FastJSONUtils.toArray(json, ProductDTO.class)) {
			if (group.getName().equals(name)) {
				return group.getProducts();
			}
		}
		throw new AssertionError("no group " + name);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((ProductDTO) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private static List<String> names(List<ProductDTO> products) {
		List<String> names = new ArrayList<String>();
		for (ProductDTO product : products) {
			names.add(product.getName());
		}
		return names;
	}

	private static PullToRefreshListView popularList(MainActivity main) {
		// Scoped to the popular tab's parent layout because the home screen holds other views with
		// the id R.id.pullrefresh, and findViewById returns the first one it finds.
		return (PullToRefreshListView) main.findViewById(R.id.pullrefresh_parent_layout).findViewById(R.id.pullrefresh);
	}

	@Test
	public void tabsLoadTheirGroupPullAsksForMoreAndMergedRowsOpenDetail() throws Exception {
		MainActivity main = AppDriver.start(MainActivity.class, new Intent());
		PullToRefreshListView pull = popularList(main);
		ListView list = pull.getRefreshableView();
		List<ProductDTO> clothes = group("服饰");
		// Start-up shows the first tab's group, in the order the answer lists it.
		assertEquals(names(clothes), names(list));

		TextView digital = main.findViewById(R.id.shuma);
		AppDriver.touch(digital);
		assertEquals(names(group("数码")), names(list));
		// The chosen tab turns red and the first tab turns black.
		assertEquals(Color.parseColor("#ff0000"), digital.getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) main.findViewById(R.id.fushi)).getCurrentTextColor());

		int before = AppDriver.server().requests().size();
		AppDriver.pullUp(pull);
		// A pull still requests the groups again, yet the rows stay the same because the first
		// load already held the whole group.
		assertTrue(AppDriver.server().requests().subList(before, AppDriver.server().requests().size()).contains("/m/hotCompare"));
		assertEquals("the whole group came with the first load", names(group("数码")), names(list));

		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ProductDTO row = (ProductDTO) list.getAdapter().getItem(i);
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			// getNextStartedActivity consumes the intent, so each click is checked on its own, and
			// null means that click started nothing.
			Intent opened = shadowOf(main).getNextStartedActivity();
			// Only merged rows open a screen; the detail screen receives the row under the key
			// productDTO.
			if (row.getIsMerge()) {
				assertEquals(MergedProductDetailPageActivity.class.getName(), opened.getComponent().getClassName());
				assertEquals(row.getId(), ((ProductDTO) opened.getSerializableExtra("productDTO")).getId());
			} else {
				assertNull("a single-mall row opens nothing", opened);
			}
		}
	}

	@Test
	public void onlineLoadCachesTenRowsThatShowOffline() throws Exception {
		MainActivity online = AppDriver.start(MainActivity.class, new Intent());
		List<String> firstTen = names(group("服饰")).subList(0, 10);
		// An online start caches exactly the first ten products of the first tab's group, in
		// order.
		assertEquals(firstTen, names(new SqlitePopularTable(online).getQueryList()));

		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int before = AppDriver.server().requests().size();
		// Started with no active network, the screen shows those cached rows and sends no
		// hot-compare request.
		MainActivity offline = AppDriver.start(MainActivity.class, new Intent());
		assertEquals(firstTen, names(popularList(offline).getRefreshableView()));
		assertFalse(AppDriver.server().requests().subList(before, AppDriver.server().requests().size()).contains("/m/hotCompare"));
	}

	@Test
	public void offlineFirstRunShowsAnEmptyList() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity offline = AppDriver.start(MainActivity.class, new Intent());
		// With no network and nothing cached, the list is simply empty.
		assertEquals(0, popularList(offline).getRefreshableView().getAdapter().getCount());
	}

	@Test
	public void cacheInsertsNewIdsAndUpdatesKnownOnes() {
		SqlitePopularTable table = new SqlitePopularTable(RuntimeEnvironment.getApplication());
		table.insert(product("7", "旧名", 10f));
		table.insert(product("8", "另一个", 20f));
		// The same id 7 arrives again, so its row is updated in place: there are two rows, and id
		// 7 stays first with the new name and price.
		table.insert(product("7", "新名", 9.5f));
		List<ProductDTO> rows = table.getQueryList();
		assertEquals(2, rows.size());
		assertEquals("7", rows.get(0).getId());
		assertEquals("新名", rows.get(0).getName());
		assertEquals(9.5f, rows.get(0).getPrice(), 0.001f);
	}

	private static ProductDTO product(String id, String name, float price) {
		ProductDTO dto = new ProductDTO();
		dto.setId(id);
		dto.setName(name);
		dto.setPrice(price);
		return dto;
	}

	@Test
	public void firstLoadTakesTheWholeGroupAndANextPageTakesPageSizeMore() throws Exception {
		MainActivity main = AppDriver.start(MainActivity.class, new Intent());
		List<String> clothes = names(group("服饰"));

		LinkedList<ProductDTO> first = new LinkedList<ProductDTO>();
		// An empty list takes every product of the group on the first load.
		new PopularPulledTask(null, 2, new ArrayAdapter<Object>(main, 0), first, null, main, "服饰", null).execute();
		AppDriver.settle();
		assertEquals(clothes, names(first));

		// With 2 rows already shown and pageSize set to 5 before execute, the next page appends 5
		// more: 2 + 5 = 7, the first seven products of the group.
		LinkedList<ProductDTO> shown = new LinkedList<ProductDTO>(group("服饰").subList(0, 2));
		PopularPulledTask next = new PopularPulledTask(null, 2, new ArrayAdapter<Object>(main, 0), shown, null, main, "服饰", null);
		next.pageSize = 5;
		next.execute();
		AppDriver.settle();
		assertEquals(clothes.subList(0, 7), names(shown));
	}
}
