/*
 * Runs RequestService against stub API servers and checks three things: the query strings
 * getSearchUrl builds, that answers agree with the parameters sent, and that a server refusing the
 * signature yields null from the getters and a toast from PopularPulledTask. The last test points
 * http.proxyPort at a stricter server.
 */
package cn.com.dravanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.widget.ArrayAdapter;

import cn.com.dravanor.activity.MainActivity;
import cn.com.dravanor.dataservice.request.RequestService;
import cn.com.dravanor.dto.ProductDTO;
import cn.com.dravanor.dto.mergedproduct.SimpleProductDTO;
import cn.com.dravanor.dto.price.PriceDTO;
import cn.com.dravanor.dto.price.PriceTrendsDTO;
import cn.com.dravanor.dto.search.WebappProductDTO;
import cn.com.dravanor.dto.search.WebappSearchResultDTO;
import cn.com.dravanor.dto.usercomment.CommentsAllDTO;
import cn.com.dravanor.tasks.PopularPulledTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import apistub.ApiServer;

/**
 * The API as the app calls it through RequestService and its signed client: the answers the jobs
 * rest on, a refused signature, and the query strings RequestService builds.
 */
public class ApiTest extends AppTestCase {

	@Test
	public void queryStringsEncodeRepeatAndAppend() throws Exception {
		// A LinkedHashMap fixes the parameter order that the expected string depends on.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("queryStr", "连衣裙 纯色");
		params.put("malls", new String[] { "优选商城", "a&b" });
		params.put("cates", Arrays.asList("服饰"));
		params.put("pageNo", 2);
		// Values are UTF-8 percent-encoded with a space as '+' and '&' as %26, an array or a List
		// repeats its key once per element, and an integer is written as its decimal text.
		assertEquals("http://h/m/search?queryStr=%E8%BF%9E%E8%A1%A3%E8%A3%99+%E7%BA%AF%E8%89%B2"
				+ "&malls=%E4%BC%98%E9%80%89%E5%95%86%E5%9F%8E&malls=a%26b&cates=%E6%9C%8D%E9%A5%B0&pageNo=2",
				RequestService.getSearchUrl("http://h/m/search", params));
		// A base that already has a query gets the new pairs after '&'.
		assertEquals("http://h/m/search?pageNo=1&orderType=0",
				RequestService.getSearchUrl("http://h/m/search?pageNo=1", new HashMap<String, Object>(java.util.Collections.singletonMap("orderType", 0))));
		// An empty map leaves the URL as given, with no stray '?' or '&'.
		assertEquals("http://h/m/search?pageNo=1", RequestService.getSearchUrl("http://h/m/search?pageNo=1", new HashMap<String, Object>()));
		assertEquals("http://h/m/search", RequestService.getSearchUrl("http://h/m/search", new HashMap<String, Object>()));
		try {
			// singletonMap accepts a null value, so it is getSearchUrl itself that must throw.
			RequestService.getSearchUrl("http://h/m/search", java.util.Collections.<String, Object>singletonMap("queryStr", null));
			fail("a null value throws, for the callers' catch");
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void answersFollowTheirParameters() throws Exception {
		PriceTrendsDTO trend = RequestService.getPriceTrendsDTO(100101);
		List<PriceDTO> points = trend.getTrends();
		// Each point is compared with the one before it: dates must strictly fall, and prices must
		// lie between the trend's minimum and maximum points.
		for (int i = 1; i < points.size(); i++) {
			assertTrue("newest first", points.get(i - 1).getDate().after(points.get(i).getDate()));
			assertTrue(trend.getMinPrice().getPrice() <= points.get(i).getPrice() && points.get(i).getPrice() <= trend.getMaxPrice().getPrice());
		}

		// Comparing the request counts shows that a blank word is turned away before any request
		// is sent.
		int before = AppDriver.requestCount();
		assertNull(RequestService.getSuggestionDTO(" "));
		assertEquals("a blank word sends nothing", before, AppDriver.requestCount());
		for (String suggestion : RequestService.getSuggestionDTO("耳机")) {
			assertTrue(suggestion.contains("耳机"));
		}

		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("queryStr", "眠云");
		params.put("orderType", 2);
		params.put("malls", Arrays.asList("橙果商城"));
		// The built URL is passed on unchanged; the test expects exactly two rows, in this order
		// and with prices not rising.
		WebappSearchResultDTO found = RequestService.getSearchResultDTO(
				RequestService.getSearchUrl("http://api.catalog.example/m/search", params), null, WebappSearchResultDTO.class);
		List<WebappProductDTO> rows = found.getProductPage().getResult();
		assertEquals(Arrays.asList("眠云乳胶弹簧床垫1.8米", "眠云纯棉四件套1.8米床"), Arrays.asList(rows.get(0).getName(), rows.get(1).getName()));
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).getPrice() >= rows.get(1).getPrice());

		Map<String, Object> offer = new HashMap<String, Object>();
		offer.put("id", "101303");
		SimpleProductDTO listing = RequestService.getSimpleProductDTO("http://api.store.example/m/product", offer, SimpleProductDTO.class);
		assertEquals("星云易购", listing.getMallName());
		assertTrue(listing.isHasMore());
		assertEquals("101306", listing.getProductDTOList().get(0).getId());

		Map<String, Object> comments = new HashMap<String, Object>();
		comments.put("productId", "1013");
		comments.put("pageNo", 2);
		// Page 2 of the comments holds four of two pages, and the summary's three counts add up to
		// 9.
		CommentsAllDTO page = RequestService.getUserCommentDTO("http://api.shop.example/m/comments/stat", comments, CommentsAllDTO.class);
		assertEquals(4, page.getComments().getResult().size());
		assertEquals(2, page.getComments().getTotalPages());
		assertEquals(9, page.getCommentSummary().getGoodTotal() + page.getCommentSummary().getGeneralTotal()
				+ page.getCommentSummary().getPoorTotal());
	}

	@Test
	public void aRefusedSignatureGivesNullOrAToast() throws Exception {
		// An activity is started first, since the pulled task is handed one and its failure is
		// shown as a toast.
		MainActivity main = AppDriver.start(MainActivity.class, new Intent());
		String port = System.getProperty("http.proxyPort");
		// This server checks signatures with a different secret, so every request fails
		// verification and is answered with 403.
		ApiServer strict = ApiServer.start("YOUR_APP_KEY", "another secret");
		System.setProperty("http.proxyPort", String.valueOf(strict.port()));
		try {
			assertNull(RequestService.getPriceTrendsDTO(100101));
			assertNull(RequestService.getHotWords());
			LinkedList<ProductDTO> list = new LinkedList<ProductDTO>();
			new PopularPulledTask(null, 2, new ArrayAdapter<Object>(main, 0), list, null, main, "服饰", null).execute();
			// settle lets the task's background work and its UI-thread result finish before the
			// checks run.
			AppDriver.settle();
			assertTrue(list.isEmpty());
			// The toast carries SignatureClient's message word for word: the status and the path,
			// without the query.
			assertEquals("请求失败: HTTP 403 /m/hotCompare", ShadowToast.getTextOfLatestToast());
			// Three calls and three requests, so nothing was retried after the refusal.
			assertEquals(3, strict.requests().size());
		} finally {
			// Restored in finally so that a failed assertion does not leave later tests on the
			// strict server.
			System.setProperty("http.proxyPort", port);
			strict.stop();
		}
	}
}
