/*
 * Tests PriceTrendService and LineChartView on a MyaccountActivity screen. It reads the chart's
 * private fields (xyMap, xMaxValue, xLinePointTextMap) by reflection, because they hold the
 * plotted window and its labels. trend() builds a PriceTrendsDTO from "date:price" text. The last
 * test runs MoreSameProductPulledTask against the shared server and compares the result with the
 * page DetailTest.merged fetches directly.
 */
package cn.com.dravanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.com.dravanor.activity.MyaccountActivity;
import cn.com.dravanor.dto.mergedproduct.SimpleProductDTO;
import cn.com.dravanor.dto.price.PriceDTO;
import cn.com.dravanor.dto.price.PriceTrendsDTO;
import cn.com.dravanor.plugin.LineChartView;
import cn.com.dravanor.service.PriceTrendService;
import cn.com.dravanor.tasks.MoreSameProductPulledTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Job 17, the public calls nothing in the app uses yet: the sliding price chart panel and the task
 * that appends a fetched page; with the chart's window and its scale when all prices are equal.
 */
public class ChartTest extends AppTestCase {

	/** A trend from "date:price" points, newest first as the server sends it. */
	private static PriceTrendsDTO trend(String... points) throws Exception {
		List<PriceDTO> list = new ArrayList<PriceDTO>();
		for (String point : points) {
			PriceDTO price = new PriceDTO();
			// Each point is split once per field, so a point without ':' throws. The date text is
			// parsed in the default time zone and also kept as the down-time string.
			price.setDate(new SimpleDateFormat("yyyy-MM-dd").parse(point.split(":")[0]));
			price.setDownTime(point.split(":")[0]);
			price.setPrice(Float.parseFloat(point.split(":")[1]));
			list.add(price);
		}
		PriceTrendsDTO dto = new PriceTrendsDTO();
		dto.setTrends(list);
		// Max and min are picked by position, first and last, not by price; an empty points list
		// throws here.
		dto.setMaxPrice(list.get(0));
		dto.setMinPrice(list.get(list.size() - 1));
		return dto;
	}

	private static LineChartView chart(MyaccountActivity screen) {
		return screen.findViewById(R.id.dravanor_product_price_trend_linechart);
	}

	@Test
	public void showSlidesTheTrendInAndHideSlidesItOut() throws Exception {
		MyaccountActivity screen = AppDriver.start(MyaccountActivity.class, new Intent());
		PriceTrendService service = new PriceTrendService(screen);
		// An empty trend is rejected with a toast and adds no chart, so the chart id is not found
		// afterwards.
		service.show(new PriceTrendsDTO());
		assertEquals("价格趋势列表不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(chart(screen));

		service.show(trend("2026-11-20:99", "2026-10-05:120"));
		AppDriver.settle();
		View panel = screen.findViewById(R.id.dravanor_product_price_trend_linearlayout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(service.isShowing());
		// The max text is 99, the first point's price as trend() sets it, even though 120 is
		// higher.
		assertEquals("99.0", ((TextView) panel.findViewById(R.id.dravanor_price_trend_max_price_textview)).getText().toString());
		assertEquals(2, ((Map<?, ?>) ReflectionHelpers.getField(chart(screen), "xyMap")).size());

		// settle() runs whatever hide() posts before the visibility is read.
		service.hide();
		AppDriver.settle();
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(service.isShowing());
	}

	@Test
	public void windowHoldsOnlyPointsInsideItAndTheDataCapsItsSpan() throws Exception {
		MyaccountActivity screen = AppDriver.start(MyaccountActivity.class, new Intent());
		// Of five points only the two newest stay in the window. The label keys grow by month
		// lengths (30, 31 and 30 between month starts), so x counts days, and the two kept points
		// sit at 34 and 80 on that scale.
		new PriceTrendService(screen).show(trend("2026-11-20:100", "2026-10-05:110", "2026-09-01:120",
				"2026-07-15:130", "2026-04-10:140"));
		Map<Double, Double> points = ReflectionHelpers.getField(chart(screen), "xyMap");
		assertEquals(2, points.size());
		assertEquals(Double.valueOf(110), points.get(34d));
		assertEquals(Double.valueOf(100), points.get(80d));
		// The window ends at 91, the key of the last label.
		assertEquals(Double.valueOf(91), ReflectionHelpers.getField(chart(screen), "xMaxValue"));
		Map<Integer, String> labels = new LinkedHashMap<Integer, String>();
		String[] expected = { "0=9,01", "14=9,15", "30=10,01", "44=10,15", "61=11,01", "75=11,15", "91=12,01" };
		for (String label : expected) {
			labels.put(Integer.valueOf(label.split("=")[0]), label.split("=")[1]);
		}
		assertEquals(labels, ReflectionHelpers.getField(chart(screen), "xLinePointTextMap"));

		MyaccountActivity other = AppDriver.start(MyaccountActivity.class, new Intent());
		// These two points are 18 days apart, so the data caps the span: xMaxValue is 30 instead
		// of 91, and both points are kept.
		new PriceTrendService(other).show(trend("2026-11-20:100", "2026-11-02:110"));
		assertEquals(Double.valueOf(30), ReflectionHelpers.getField(chart(other), "xMaxValue"));
		assertEquals(2, ((Map<?, ?>) ReflectionHelpers.getField(chart(other), "xyMap")).size());
	}

	@Test
	public void equalPricesStillGetAScale() {
		// Built straight from the application context, with no screen, and drawn on a plain
		// Canvas, so ShadowCanvas records every drawCircle call.
		LineChartView chart = new LineChartView(RuntimeEnvironment.getApplication());
		HashMap<Double, Double> points = new HashMap<Double, Double>();
		points.put(0d, 120d);
		points.put(10d, 120d);
		// Both prices are 120, so the highest and lowest price are equal; the asserts check that
		// the points still get fixed, finite positions.
		chart.setViewData(points, new LinkedHashMap<Integer, String>(), 10d, "", "", LineChartView.Mstyle.Line);
		chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 400, 200);
		Canvas canvas = new Canvas();
		chart.draw(canvas);
		// The lowest price sits at 5/6 of the plot height: (200 - 25) * 5 / 6 = 145.
		ShadowCanvas drawn = shadowOf(canvas);
		// Two points produce four circles; indexes 0 and 2, one for each point, are checked, and
		// both sit at height 145.
		assertEquals(4, drawn.getCirclePaintHistoryCount());
		assertEquals(70f, drawn.getDrawnCircle(0).centerX, 0f);
		assertEquals(145f, drawn.getDrawnCircle(0).centerY, 0f);
		assertEquals(375f, drawn.getDrawnCircle(2).centerX, 0f);
		assertEquals(145f, drawn.getDrawnCircle(2).centerY, 0f);
	}

	@Test
	public void sameProductTaskAppendsTheFetchedPage() throws Exception {
		LinkedList<SimpleProductDTO> list = new LinkedList<SimpleProductDTO>();
		list.add(new SimpleProductDTO());
		// The task gets the page number, an adapter, the list and the URL, with null for
		// everything else. execute() hands it to AsyncTask's executor, and settle() waits for it.
		new MoreSameProductPulledTask(null, 2, new ArrayAdapter<Object>(RuntimeEnvironment.getApplication(), 0), list,
				null, "http://api.shop.example/m/product?id=1013&pageNo=2", null).execute();
		AppDriver.settle();
		List<SimpleProductDTO> page = DetailTest.merged("1013", 2).getProductPage().getResult();
		// The list grows by exactly the fetched page, appended after the one item it already held,
		// so its last id is the page's last id.
		assertEquals(1 + page.size(), list.size());
		assertEquals(page.get(page.size() - 1).getId(), list.getLast().getId());
	}
}
