/*
 * Loads a product's price history and draws it as a line chart with max and min price labels and a
 * 1, 3 or 6 month range picker. The static setLineChart entry points locate the trend panel in the
 * given container or the activity, show a loading dialog and fetch trends on a background task.
 * show() instead takes trends already fetched, inflates and attaches the panel on first use, then
 * slides it in. Both paths reverse the list into ascending date order before setChartView reads
 * it, and showMaxMonth is shared between setChartView and the month buttons.
 */
package cn.com.dravanor.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dravanor.R;
import cn.com.dravanor.dataservice.request.RequestService;
import cn.com.dravanor.dto.price.PriceDTO;
import cn.com.dravanor.dto.price.PriceTrendsDTO;
import cn.com.dravanor.loading.LoadingDialog;
import cn.com.dravanor.plugin.LineChartView;
import cn.com.dravanor.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class PriceTrendService {
	private Activity activity;
	private View view;
	private LineChartView lineChartView;
	private LoadingDialog loadingDialog;
	private RelativeLayout priceTrendsContainer;
	private PriceTrendsDTO priceTrendsDTO;
	private final String TAG = "priceTrendService";
	/**
	 * Set to true when the slide-in starts and to false when the slide-out starts, not when either
	 * animation ends.
	 */
	private boolean isShowing = false;
	/**
	 * Start offset in milliseconds applied to both slide animations.
	 */
	private int animationDealy = 100;
	/**
	 * Bound to the Looper of the thread that constructs the service; label updates and chart
	 * redraws are posted to it.
	 */
	private Handler handler = new Handler();
	/**
	 * Months shown on the x axis: 3 by default, set to 1, 3 or 6 by the month buttons, and lowered
	 * by setChartView when the data spans fewer months.
	 */
	private int showMaxMonth = 3;
	/**
	 * When false, the month picker and title are hidden and the month buttons get no listeners.
	 */
	private boolean isShowTitle = true;

	public PriceTrendService(Activity activity,
			RelativeLayout priceTrendsContainer) {
		super();
		this.activity = activity;
		this.priceTrendsContainer = priceTrendsContainer;
	}

	/**
	 * Without a container, the panel is looked up among the activity's views, and show() attaches
	 * a new panel to the activity's content.
	 */
	public PriceTrendService(Activity activity) {
		super();
		this.activity = activity;
	}

	public static void setLineChart(Activity activity,final long productId) {
		PriceTrendService pts=new PriceTrendService(activity);
		pts.setLineChart(productId,true);
	}

	public static void setLineChart(Activity activity,
			RelativeLayout priceTrendsContainer,final long productId) {
		PriceTrendService pts=new PriceTrendService(activity,priceTrendsContainer);
		pts.setLineChart(productId, true);
	}

	public static void setLineChartNoTitle(Activity activity,
			RelativeLayout priceTrendsContainer,final long productId) {
		PriceTrendService pts=new PriceTrendService(activity,priceTrendsContainer);
		pts.setLineChart(productId, false);
	}

	/**
	 * The title flag must be stored before the background task runs, because
	 * registMonthBtnClickEvent reads it there.
	 */
	private void setLineChart(final long productId,boolean isShowTitle) {
		this.isShowTitle = isShowTitle;
		if (this.priceTrendsContainer != null) {
			this.view = priceTrendsContainer
					.findViewById(R.id.dravanor_product_price_trend_linearlayout);
		} else {
			this.view = activity
					.findViewById(R.id.dravanor_product_price_trend_linearlayout);
		}
		this.loadingDialog = new LoadingDialog(activity,
				(ViewGroup) this.view);
		this.loadingDialog.show();
		if(!isShowTitle){
			view.findViewById(R.id.dravanor_price_trends_month_radio).setVisibility(View.GONE);
			view.findViewById(R.id.title).setVisibility(View.GONE);
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					priceTrendsDTO = RequestService
							.getPriceTrendsDTO(productId);
					loadingDialog.hide();
					// With null or empty trends the dialog is still hidden, but the chart and
					// labels keep their old content and the month buttons stay unregistered; if
					// the fetch throws, the exception is logged and the later steps, including
					// hiding the dialog, are skipped.
					if (priceTrendsDTO != null && priceTrendsDTO.getTrends()!=null && priceTrendsDTO.getTrends().size()!=0) {
						// setChartView takes the first entry as the earliest date and the last as
						// the latest, so the list must be ascending first.
						priceTrendsDTO.setTrends(orderPriceTrendListByDateAsc(priceTrendsDTO
								.getTrends()));
						setChartView(priceTrendsDTO.getTrends());
						setMaxMinPriceAndDate(priceTrendsDTO.getMaxPrice(),
								priceTrendsDTO.getMinPrice());
						registMonthBtnClickEvent();
					}
				} catch (Exception ex) {
					Log.e(TAG, ex.getMessage(), ex);
				}
				return null;
			}
		}.execute();
	}

	@SuppressLint({ "ShowToast", "InflateParams" })
	public void show(PriceTrendsDTO priceDto) {
		// Null or empty trends only raise a short toast; the panel is neither built nor shown.
		if (priceDto == null || CollectionUtils.isEmpty(priceDto.getTrends())) {
			Toast.makeText(activity, "价格趋势列表不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The panel is inflated only on the first call; later calls reuse it and just refresh its
		// data.
		if (this.view == null) {
			this.view = activity.getLayoutInflater().inflate(
					R.layout.layout_product_price_trends, null);
			// An empty listener still makes the panel clickable, so taps on it are consumed
			// instead of reaching views behind it.
			this.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			if (this.priceTrendsContainer != null) {
				this.priceTrendsContainer.addView(this.view,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
			} else {
				activity.addContentView(this.view, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}

		priceDto.setTrends(orderPriceTrendListByDateAsc(priceDto.getTrends()));
		setChartView(priceDto.getTrends());
		setMaxMinPriceAndDate(priceDto.getMaxPrice(), priceDto.getMinPrice());
		this.slideShowLayout();
	}

	public void hide() {
		this.slideHideLayout();
	}

	public boolean isShowing() {
		return isShowing;
	}

	/**
	 * The buttons are looked up in the activity, not in the panel view.
	 */
	private void registMonthBtnClickEvent() {
		if(isShowTitle){
			ImageView month1Img = (ImageView) activity
					.findViewById(R.id.price_month_1);
			month1Img.setOnClickListener(new MonthBtnOnClickListner());
			ImageView month3Img = (ImageView) activity
					.findViewById(R.id.price_month_3);
			month3Img.setOnClickListener(new MonthBtnOnClickListner());
			ImageView month6Img = (ImageView) activity
					.findViewById(R.id.price_month_6);
			month6Img.setOnClickListener(new MonthBtnOnClickListner());
		}
	}

	private class MonthBtnOnClickListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// All three buttons are reset to unchecked before the clicked one is checked, so only
			// one ever shows as selected.
			ImageView month1Img = (ImageView) activity
					.findViewById(R.id.price_month_1);
			month1Img.setImageResource(R.drawable.ic_radio);
			ImageView month3Img = (ImageView) activity
					.findViewById(R.id.price_month_3);
			month3Img.setImageResource(R.drawable.ic_radio);
			ImageView month6Img = (ImageView) activity
					.findViewById(R.id.price_month_6);
			month6Img.setImageResource(R.drawable.ic_radio);
			((ImageView) v).setImageResource(R.drawable.ic_radio_checked);
			switch (v.getId()) {
			case R.id.price_month_6:
				showMaxMonth = 6;
				break;
			case R.id.price_month_3:
				showMaxMonth = 3;
				break;
			case R.id.price_month_1:
				showMaxMonth = 1;
				break;
			}
			// Redraws from the fetched trends, already in ascending order, using the new month
			// range.
			setChartView(priceTrendsDTO.getTrends());
		}

	}

	// Reverses the list, which arrives newest first
	private List<PriceDTO> orderPriceTrendListByDateAsc(List<PriceDTO> list) {
		// A null list gives null; otherwise a new list is built and the input is left unchanged.
		List<PriceDTO> listTemp;
		if (list == null) {
			listTemp = null;
		} else {
			listTemp = new ArrayList<PriceDTO>();
			for (PriceDTO priceDTO : list) {
				listTemp.add(0, priceDTO);
			}
		}
		return listTemp;
	}

	private void setMaxMinPriceAndDate(final PriceDTO maxPriceDTO,
			final PriceDTO minPriceDTO) {
		final TextView maxPrice = (TextView) view
				.findViewById(R.id.dravanor_price_trend_max_price_textview);
		final TextView minPrice = (TextView) view
				.findViewById(R.id.dravanor_price_trend_min_price_textview);
		final TextView maxPriceDate = (TextView) view
				.findViewById(R.id.dravanor_price_trend_max_price_date_textview);
		final TextView minPriceDate = (TextView) view
				.findViewById(R.id.dravanor_price_trend_min_price_date_textview);
		// The views are found on the calling thread, while the text is set in a posted runnable.
		handler.post(new Runnable() {
			@Override
			public void run() {
				maxPrice.setText(String.valueOf(maxPriceDTO.getPrice()));
				minPrice.setText(String.valueOf(minPriceDTO.getPrice()));
				// getDownTime supplies the date text shown beside each extreme price.
				maxPriceDate.setText(maxPriceDTO.getDownTime());
				minPriceDate.setText(minPriceDTO.getDownTime());
			}
		});
	}

	private void setChartView(List<PriceDTO> list) {
		if (lineChartView == null) {
			lineChartView = (LineChartView) view
					.findViewById(R.id.dravanor_product_price_trend_linechart);
		}
		HashMap<Double, Double> dotDataEntry;
		LinkedHashMap<Integer, String> xLineTextMap = new LinkedHashMap<Integer, String>();
		// Requires a non-empty ascending list: the last entry gives the latest date and the first
		// the earliest.
		final Date maxDate = list.get(list.size() - 1).getDate();
		final Date minDate = list.get(0).getDate();
		int diffMonths = DateUtils.diffMonths(maxDate, minDate);
		// Example: if DateUtils.diffMonths returns 1 while 3 months are requested, showMaxMonth
		// becomes 2; the lowered value stays for later redraws until a month button sets it again.
		if (diffMonths < showMaxMonth) {
			this.showMaxMonth = diffMonths + 1;
		}
		// The axis starts at the latest date moved by -(showMaxMonth - 1) months; with
		// showMaxMonth 3 the offset is -2.
		final Date xMinLineDate = DateUtils.addMonth(list.get(list.size() - 1)
				.getDate(), -(showMaxMonth - 1));
		Date xLineDate = xMinLineDate;
		int x = 0;
		// x counts days from the axis start: each month gets a label at its start and at start +
		// 14, then x grows by that month's length. Example: months of 30, 31 and 30 days give
		// labels at 0, 14, 30, 44, 61 and 75, and x ends at 91.
		for (int i = 0; i < showMaxMonth; i++) {
			xLineTextMap.put(x, DateUtils.getMonth(xLineDate) + ",01");
			xLineTextMap.put(x + 14, DateUtils.getMonth(xLineDate) + ",15");
			x = x + DateUtils.getDaysOfMonth(xLineDate);
			xLineDate = DateUtils.addMonth(xLineDate, 1);
		}
		// A closing label marks the month that follows the last one shown.
		xLineTextMap.put(x, DateUtils.getMonth(xLineDate) + ",01");
		dotDataEntry = new HashMap<Double, Double>();
		final long xMaxLineDateTime = DateUtils.getYearMonthFirstDayDate(
				xLineDate).getTime();
		final long xMinLineDateTime = DateUtils.getYearMonthFirstDayDate(
				xMinLineDate).getTime();
		// The subtraction and division are done in long arithmetic, so pointX is a whole number of
		// days and the time of day is dropped.
		final long millisOfDay = 86400000l;
		for (PriceDTO price : list) {
			// The bounds are exclusive, so a price stamped exactly at the first-day timestamp is
			// left out. Prices that fall on the same day share a key, and the later entry in the
			// list overwrites the earlier one.
			if (price.getDate().getTime() > xMinLineDateTime
					&& price.getDate().getTime() < xMaxLineDateTime) {
				double pointX = (price.getDate().getTime() - xMinLineDateTime)
						/ millisOfDay;
				dotDataEntry.put(pointX, Double.valueOf(price.getPrice()));
			}
		}
		// x, the total day count, is passed as the extent of the x axis.
		lineChartView.setViewData(dotDataEntry, xLineTextMap, (double) x, "", "",
				LineChartView.Mstyle.Curve);
		handler.post(new Runnable() {
			@Override
			public void run() {
				lineChartView.invalidate();
			}
		});
	}

	private void slideShowLayout() {
		isShowing = true;
		// The distance is the panel's own width, taken when the slide starts, so a panel that is
		// not laid out yet still comes in from the right edge.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
		animation.setDuration(300);
		animation.setStartOffset(animationDealy);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the finished animation leaves the panel at its resting place, since the
				// slide ends at zero offset.
				view.clearAnimation();
			}
		});
		this.view.startAnimation(animation);
	}

	private void slideHideLayout() {
		isShowing = false;
		// The distance is the panel's width at the moment hide is called; the panel becomes GONE
		// only after the slide ends.
		TranslateAnimation animation = new TranslateAnimation(0, view.getWidth(), 0,0);
		animation.setDuration(400);
		animation.setStartOffset(animationDealy);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				view.clearAnimation();
			}
		});
		view.startAnimation(animation);
	}
}
