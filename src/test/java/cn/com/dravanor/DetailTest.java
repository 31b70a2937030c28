/*
 * Drives the merged-product, single-product and one-mall screens against the shared server.
 * Expected data comes from calling RequestService directly with the same ids, so the asserted
 * lists follow whatever the server returns. merged fetches one product page. points counts the
 * chart's plotted points through its private xyMap. The two ids helpers turn list contents into id
 * lists, so order counts in comparisons. A request count taken before an action, read back with
 * requestsSince after it, isolates the requests that action sent.
 */
package cn.com.dravanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dravanor.activity.MergedProductDetailPageActivity;
import cn.com.dravanor.activity.MoreProductInOneMallActivity;
import cn.com.dravanor.activity.ProductSingleActivity;
import cn.com.dravanor.activity.SearchMainListActivity;
import cn.com.dravanor.dataservice.request.RequestService;
import cn.com.dravanor.dataservice.sqlite.SearchHistoryService;
import cn.com.dravanor.dto.ProductDTO;
import cn.com.dravanor.dto.mergedproduct.MergedProductDTO;
import cn.com.dravanor.dto.mergedproduct.SimpleProductDTO;
import cn.com.dravanor.dto.usercomment.CommentSummaryDTO;
import cn.com.dravanor.dto.usercomment.CommentsAllDTO;
import cn.com.dravanor.loading.LoadingDialog;
import cn.com.dravanor.utils.NetImageCacheManager;

import com.pullrefresh.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Jobs 12 to 14: the merged product's stores, parameters and comments, the single product with its
 * price chart, and the other listings of one mall; with the next pages that keep their product and
 * the comments' last page.
 */
public class DetailTest extends AppTestCase {

	static MergedProductDTO merged(String id, int pageNo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("pageNo", pageNo);
		return RequestService.getMergeResultDTO("http://api.store.example/m/product", params, MergedProductDTO.class);
	}

	static int points(View root) {
		Map<?, ?> data = ReflectionHelpers.getField(root.findViewById(R.id.dravanor_product_price_trend_linechart), "xyMap");
		// A chart that was never given data has a null xyMap, which counts as zero points.
		return data == null ? 0 : data.size();
	}

	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every adapter item is cast to SimpleProductDTO, so any other item type throws
			// ClassCastException.
			ids.add(((SimpleProductDTO) list.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	private static List<String> ids(List<SimpleProductDTO> products) {
		List<String> ids = new ArrayList<String>();
		for (SimpleProductDTO product : products) {
			ids.add(product.getId());
		}
		return ids;
	}

	@Test
	public void mergedProductShowsStoresParametersAndComments() throws Exception {
		ProductDTO phone = null;
		for (ProductDTO product : PopularTest.group("数码")) {
			// The last product with id 1013 in the group wins. If none matches, phone stays null
			// and phone.getName() below throws.
			phone = product.getId().equals("1013") ? product : phone;
		}
		Intent intent = new Intent().putExtra(MergedProductDetailPageActivity.PRODUCT_OBJ, phone);
		MergedProductDetailPageActivity page = AppDriver.start(MergedProductDetailPageActivity.class, intent);
		assertEquals(phone.getName(), ((TextView) page.findViewById(R.id.item_title)).getText().toString());
		assertEquals(phone.getPrice() + "元", ((TextView) page.findViewById(R.id.item_price)).getText().toString());
		assertEquals("共5个商城在售", ((TextView) page.findViewById(R.id.item_mall_num)).getText().toString());
		TextView tab3 = page.findViewById(R.id.merge_tab3);
		// Touching the third tab starts the pager's scroll. frames() draws until the scroll
		// settles, after which item 2 (zero-based) is current and the tab colour and cursor
		// follow.
		AppDriver.touch(tab3);
		AppDriver.frames(page.getWindow().getDecorView());
		assertEquals(2, page.viewPager.getCurrentItem());
		assertEquals(Color.parseColor("#CA1622"), tab3.getCurrentTextColor());
		View cursor = page.findViewById(R.id.cursor);
		// The cursor moves one of its own widths per tab, so on tab index 2 its offset is twice
		// its width, within 1 px.
		assertEquals(2f * cursor.getWidth(), HomeTest.cursorOffset(cursor), 1f);

		PullToRefreshListView storesPull = page.findViewById(R.id.eshop_pullrefresh);
		ListView stores = storesPull.getRefreshableView();
		List<SimpleProductDTO> firstPage = merged("1013", 1).getProductPage().getResult();
		// The store rows match the first page in the same order, so the screen keeps the server's
		// order.
		assertEquals(ids(firstPage), ids(stores));
		for (int i = 0; i < firstPage.size(); i++) {
			ImageView logo = stores.getAdapter().getView(i, null, stores).findViewById(R.id.image);
			// Building each row starts its logo download; settle() lets it finish, and after that
			// the logo is both in the local cache and on the ImageView.
			AppDriver.settle();
			assertTrue(NetImageCacheManager.getInstance().isBitmapExistInLocal(firstPage.get(i).getLogoDravanorUrl()));
			assertNotNull(logo.getDrawable());
		}
		int reopened = AppDriver.requestCount();
		MergedProductDetailPageActivity again = AppDriver.start(MergedProductDetailPageActivity.class, intent);
		ListView againStores = ((PullToRefreshListView) again.findViewById(R.id.eshop_pullrefresh)).getRefreshableView();
		assertNotNull(((ImageView) AppDriver.row(againStores, 0).findViewById(R.id.image)).getDrawable());
		// A second screen for the same product must take its logos from the cache, so no request
		// sent after reopening may contain the logo path.
		assertFalse("cached logos are not downloaded again", AppDriver.requestsSince(reopened).toString().contains("/img/logo_"));
		int before = AppDriver.requestCount();
		AppDriver.pullUp(storesPull);
		// The pull sends the page-2 request with pageNo before id. The new rows are appended after
		// the first page's rows, in server order.
		assertTrue(AppDriver.requestsSince(before).contains("/m/product?pageNo=2&id=1013"));
		List<String> all = ids(firstPage);
		all.addAll(ids(merged("1013", 2).getProductPage().getResult()));
		assertEquals(all, ids(stores));

		SimpleProductDTO cheapest = (SimpleProductDTO) stores.getAdapter().getItem(0);
		AppDriver.touch(AppDriver.row(stores, 0).findViewById(R.id.go_to_buy));
		// The buy button starts an ACTION_VIEW intent on the row's down URL; that intent has no
		// component, so follow() would not open it.
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(cheapest.getDownUrl(), browser.getDataString());
		AppDriver.touch(AppDriver.row(stores, 0).findViewById(R.id.item_product_detail));
		Intent single = shadowOf(page).getNextStartedActivity();
		assertEquals(cheapest.getId(), ((ProductDTO) single.getSerializableExtra(ProductSingleActivity.PARAM_KEY)).getId());
		// For every row, including the appended page, the more marker is visible exactly when the
		// row has more listings. Touching it opens the one-mall screen carrying that row.
		for (int i = 0; i < stores.getAdapter().getCount(); i++) {
			View more = AppDriver.row(stores, i).findViewById(R.id.has_more);
			SimpleProductDTO row = (SimpleProductDTO) stores.getAdapter().getItem(i);
			assertEquals(row.isHasMore(), more.getVisibility() == View.VISIBLE);
			if (row.isHasMore()) {
				AppDriver.touch(more);
				Intent opened = shadowOf(page).getNextStartedActivity();
				assertEquals(MoreProductInOneMallActivity.class.getName(), opened.getComponent().getClassName());
				assertEquals(row.getId(), ((SimpleProductDTO) opened.getSerializableExtra(MoreProductInOneMallActivity.PARAM_TAG)).getId());
			}
		}

		List<String> params = AppDriver.texts(page.findViewById(R.id.detail_viewpager));
		// indexOf returns -1 for a missing text, so the next line checks that the colour row
		// exists; together the two lines require colour to come before screen size.
		assertTrue(params.toString(), params.indexOf("颜色: 星空黑") < params.indexOf("屏幕: 6.7英寸"));
		assertTrue(params.indexOf("颜色: 星空黑") >= 0);

		// The summary comes from the comments endpoint called directly, so the tab's labels and
		// rate follow the server's data.
		CommentsAllDTO expected = RequestService.getUserCommentDTO("http://api.shop.example/m/comments/stat",
				Collections.<String, Object>singletonMap("productId", "1013"), CommentsAllDTO.class);
		CommentSummaryDTO summary = expected.getCommentSummary();
		assertEquals("好评(" + summary.getGoodTotal() + ")", ((TextView) page.findViewById(R.id.goodComment)).getText().toString());
		assertEquals("差评(" + summary.getPoorTotal() + ")", ((TextView) page.findViewById(R.id.badComment)).getText().toString());
		assertEquals(String.valueOf(summary.getFavorableRate()), ((TextView) page.findViewById(R.id.favorateRate)).getText().toString());
		PullToRefreshListView commentsPull = page.findViewById(R.id.comment_pullrefresh);
		// The first comment page shows 5 rows. One pull loads the rest, up to the summary's total,
		// and a further pull sends no comments request at all.
		assertEquals(5, commentsPull.getRefreshableView().getAdapter().getCount());
		before = AppDriver.requestCount();
		AppDriver.pullUp(commentsPull);
		assertTrue(AppDriver.requestsSince(before).contains("/m/comments/stat?pageNo=2&productId=1013"));
		assertEquals(summary.getCommentTotal(), commentsPull.getRefreshableView().getAdapter().getCount());
		before = AppDriver.requestCount();
		AppDriver.pullUp(commentsPull);
		assertFalse("pulling stops after the last page", AppDriver.requestsSince(before).toString().contains("/m/comments"));
	}

	@Test
	public void singleProductChartsItsPriceOverTheChosenMonths() throws Exception {
		ProductDTO dto = new ProductDTO();
		dto.setId("100101");
		dto.setName("云裳碎花雪纺连衣裙");
		dto.setPrice(207.9f);
		dto.setMallName("优选商城");
		dto.setSiteUrl("http://youxuan.mall.example/item/100101");
		ProductSingleActivity page = AppDriver.start(ProductSingleActivity.class,
				new Intent().putExtra(ProductSingleActivity.PARAM_KEY, dto));
		View chart = page.findViewById(R.id.dravanor_product_price_trend_linearlayout);
		assertEquals("云裳碎花雪纺连衣裙", ((TextView) page.findViewById(R.id.product_name)).getText().toString());
		assertEquals("252.0", ((TextView) chart.findViewById(R.id.dravanor_price_trend_max_price_textview)).getText().toString());
		assertEquals("2026-07-13", ((TextView) chart.findViewById(R.id.dravanor_price_trend_max_price_date_textview)).getText().toString());
		assertEquals("207.9", ((TextView) chart.findViewById(R.id.dravanor_price_trend_min_price_textview)).getText().toString());
		// The default month choice plots 3 points, 6 months plots 6, and 1 month plots 1. touch()
		// settles, so the chart is read after each reload has finished.
		assertEquals(3, points(chart));
		AppDriver.touch(page.findViewById(R.id.price_month_6));
		assertEquals(6, points(chart));
		// The chosen month's radio image switches to the checked drawable, identified by the
		// resource it was created from.
		assertEquals(R.drawable.ic_radio_checked, shadowOf(((ImageView) page.findViewById(R.id.price_month_6)).getDrawable()).getCreatedFromResId());
		AppDriver.touch(page.findViewById(R.id.price_month_1));
		assertEquals(1, points(chart));

		List<String> tabs = AppDriver.texts(page.findViewById(R.id.detail_viewpager));
		assertTrue(tabs.toString(), tabs.contains("颜色: 红色") && tabs.contains("产地: 杭州"));
		// The parameter tab's last line holds the mall row, built from the DTO's mall name.
		assertTrue(tabs.toString(), tabs.get(tabs.size() - 1).contains("商城: 优选商城"));

		AppDriver.touch(page.findViewById(R.id.sm_go_buy_btn));
		assertEquals(dto.getSiteUrl(), shadowOf(page).getNextStartedActivity().getDataString());
		// The search-all button opens the search list with the product name as its query, and
		// stores that name first in search history.
		AppDriver.touch(page.findViewById(R.id.sm_all_search_btn));
		Intent search = shadowOf(page).getNextStartedActivity();
		assertEquals(SearchMainListActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(dto.getName(), search.getStringExtra(SearchMainListActivity.PARAM_KEY));
		assertEquals(dto.getName(), new SearchHistoryService(page).getTopSearchHistory().get(0));
	}

	@Test
	public void aRebuiltSingleProductScreenStillShowsItsParameters() throws Exception {
		ProductDTO dto = new ProductDTO();
		dto.setId("100101");
		ActivityController<ProductSingleActivity> controller = Robolectric.buildActivity(ProductSingleActivity.class,
				new Intent().putExtra(ProductSingleActivity.PARAM_KEY, dto)).setup();
		AppDriver.settle();
		// recreate() destroys and rebuilds the activity from its saved state; the parameter tab
		// must still show its rows afterwards.
		controller.recreate();
		AppDriver.settle();
		List<String> tabs = AppDriver.texts(controller.get().findViewById(R.id.detail_viewpager));
		assertTrue(tabs.toString(), tabs.contains("颜色: 红色"));
	}

	@Test
	public void storesThatFailToLoadEndTheirLoadingView() throws Exception {
		ProductDTO unknown = new ProductDTO();
		// The server has no data for this id. The loading dialog of the first pager item, read by
		// reflection, must be closed after the failed load.
		unknown.setId("999999");
		MergedProductDetailPageActivity page = AppDriver.start(MergedProductDetailPageActivity.class,
				new Intent().putExtra(MergedProductDetailPageActivity.PRODUCT_OBJ, unknown));
		Object stores = ((FragmentPagerAdapter) page.viewPager.getAdapter()).getItem(0);
		assertFalse(((LoadingDialog) ReflectionHelpers.getField(stores, "loadingDialog")).isShowing());
	}

	@Test
	public void otherListingsOfOneMallEachChartTheirPrice() throws Exception {
		SimpleProductDTO row = null;
		for (SimpleProductDTO store : merged("1013", 1).getProductPage().getResult()) {
			// The last store row with more listings is used; if none has more, row stays null and
			// the screen gets a null extra.
			row = store.isHasMore() ? store : row;
		}
		MoreProductInOneMallActivity page = AppDriver.start(MoreProductInOneMallActivity.class,
				new Intent().putExtra(MoreProductInOneMallActivity.PARAM_TAG, row));
		ListView list = page.findViewById(R.id.more_same_product);
		assertEquals(ids(row.getProductDTOList()), ids(list));
		View listing = AppDriver.row(list, 0);
		// Rows in this list hide their title and month choice but still chart a price.
		assertEquals(View.GONE, listing.findViewById(R.id.title).getVisibility());
		assertEquals(View.GONE, listing.findViewById(R.id.dravanor_price_trends_month_radio).getVisibility());
		assertTrue(points(listing) > 0);

		SimpleProductDTO other = row.getProductDTOList().get(0);
		AppDriver.touch(listing.findViewById(R.id.product_detail));
		assertEquals(other.getId(), ((ProductDTO) shadowOf(page).getNextStartedActivity()
				.getSerializableExtra(ProductSingleActivity.PARAM_KEY)).getId());
		AppDriver.touch(listing.findViewById(R.id.go_2_buy));
		assertEquals(other.getDownUrl(), shadowOf(page).getNextStartedActivity().getDataString());
		// The back area finishes the screen itself, so no key event is needed.
		AppDriver.touch(page.findViewById(R.id.back_layout));
		assertTrue(page.isFinishing());
	}
}
