/*
 * Runs a product search and shows the results in a pull-to-refresh list, fetching one more page
 * each time the user pulls. Every request goes through pull2Deal, which hands a URL, the shared
 * item list and the adapter to a SearchResultPulledTask. Tapping a tag icon, picking a sort option
 * or confirming a URL in the mall-price or selection fragment resets the page counter and list,
 * then starts again from page one. SEARCH_METHOD records where later pages come from.
 */
package cn.com.dravanor.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dravanor.R;
import cn.com.dravanor.activityhelper.IntentHelper;
import cn.com.dravanor.adapter.SearchResultPulledAdapter;
import cn.com.dravanor.dataservice.request.RequestService;
import cn.com.dravanor.dto.search.WebappProductDTO;
import cn.com.dravanor.dto.search.WebappSearchResultDTO;
import cn.com.dravanor.fragment.OnSelectionsConfirmListener;
import cn.com.dravanor.fragment.SearchMallPriceFragment;
import cn.com.dravanor.fragment.SearchSelectFragment;
import cn.com.dravanor.loading.LoadingDialog;
import cn.com.dravanor.service.SearchPluginService;
import cn.com.dravanor.tasks.SearchResultDealOnListener;
import cn.com.dravanor.tasks.SearchResultPulledTask;

import com.pullrefresh.view.PullToRefreshBase;
import com.pullrefresh.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchMainListActivity extends BaseFragmentActivity implements
		OnSelectionsConfirmListener {

	/**
	 * Intent extra key for the query text; it is also put into each fragment's arguments bundle.
	 */
	public static final String PARAM_KEY = "search_param";
	public static String SEARCH_MALL_PRICE_FRAGMENT_TAG = "search_mall_price";
	private String searchParam = "连衣裙 纯色";
	private String requestUrl = "http://api.catalog.example/m/search";
	/**
	 * Last page requested. pull2Deal increments it before each request, so after a reset to 0 the
	 * next request is page 1.
	 */
	private int pageNo = 0;
	/**
	 * Per-tag toggle state, flipped between 0 and 1 on each tap of the icon at that index; one
	 * slot for each of the five tag cases.
	 */
	private int preClicks[] = new int[5];
	private Handler handler = new Handler();

	private TextView mall_price_text, zonghepaixu_text, shaixuan_text;
	private LinearLayout imageRetureBack;
	/**
	 * Both fragments are created on the first tap and then kept, so later taps only toggle panel
	 * visibility.
	 */
	private Fragment searchMallPriceFragment = null;
	private Fragment searchSelectFragment = null;
	private FrameLayout mall_framelayout;
	private FrameLayout select_framelayout;
	private FragmentManager manager;
	/**
	 * 0 means pages come from the query built in pull2Deal(int); 1 means pages come from
	 * backRequestUrl. No other value is ever assigned.
	 */
	private int SEARCH_METHOD = 0;
	/**
	 * URL confirmed in onConfirm, kept without page or order parameters so each request can append
	 * current ones.
	 */
	private String backRequestUrl = "";
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	/**
	 * Backing list shared by the adapter, the item-click listener and each pull task; the reset
	 * paths replace it and hand the new list to the adapter.
	 */
	private LinkedList<WebappProductDTO> mListItems;
	private SearchResultPulledAdapter pulledAdapter;
	private List<WebappProductDTO> totalList;
	private LinearLayout mall_price_textpanel;
	private LinearLayout zonghe_paixu_panel;
	private LinearLayout condition_select_panel;
	private SearchPluginService searchPluginService;
	private EditText editText;
	int sortLen = 3;
	private TextView sortSelections[] = new TextView[sortLen];
	/**
	 * Maps a sort button's index to orderType: button 0 sends 0, button 1 (descSort) sends 2 and
	 * button 2 (ascSort) sends 1.
	 */
	private int[] sortTypes = { 0, 2, 1 };
	private int orderType = 0;
	LinearLayout sortPanel;
	private String mallService;
	/**
	 * Index 0 is the normal text colour; index 1 marks the active tab or sort option.
	 */
	private String defaultColors[] = { "#000000", "#ff0000" };
	private LoadingDialog loadingDialog;

	private WebappSearchResultDTO pageparam = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_mainlist);
		// searchParam must be read before initViews, which shows it, and before initDownDrag,
		// which sends the first request with it.
		searchParam = this.getIntent().getStringExtra(PARAM_KEY);
		initViews();
		initDownDrag();
		addTextTabListerner();
		initSearchPlugin();
	}

	private void initSearchPlugin() {
		EditText searchEditText = (EditText) findViewById(R.id.header_search_editer);
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
		// Keeps the service that onBackPressed queries, so this must run in onCreate before the
		// user can press back.
		searchPluginService = SearchPluginService.regist(this, searchEditText);
	}

	private void initViews() {
		manager = super.getSupportFragmentManager();

		mall_price_text = (TextView) findViewById(R.id.mall_price_text);
		zonghepaixu_text = (TextView) findViewById(R.id.zonghepaixu_text);

		shaixuan_text = (TextView) findViewById(R.id.shaixuan_text);
		imageRetureBack = (LinearLayout) findViewById(R.id.back_layout);

		editText = (EditText) findViewById(R.id.header_search_editer);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		condition_select_panel = (LinearLayout) findViewById(R.id.condition_select_panel);
		mall_price_textpanel = (LinearLayout) findViewById(R.id.mall_price_textpanel);
		zonghe_paixu_panel = (LinearLayout) findViewById(R.id.zonghe_paixu_panel);

		sortSelections[0] = (TextView) findViewById(R.id.defaultSort);
		sortSelections[0].setTextColor(Color.parseColor(defaultColors[1]));
		sortSelections[1] = (TextView) findViewById(R.id.descSort);
		sortSelections[2] = (TextView) findViewById(R.id.ascSort);
		int i;
		for (i = 0; i < sortSelections.length; i++) {
			// Each listener keeps its index, which selects both the view to highlight and the
			// sortTypes entry.
			sortSelections[i].setOnClickListener(new SortOnClickLinstenr(i));
		}
		sortPanel = (LinearLayout) findViewById(R.id.compresativesort);
		// Stays hidden until the sort tab is tapped while both overlay panels are closed.
		sortPanel.setVisibility(View.GONE);

		mall_framelayout = (FrameLayout) findViewById(R.id.mall_price_panel);
		select_framelayout = (FrameLayout) findViewById(R.id.selections_panel);
		editText.setText(searchParam);
		zonghepaixu_text.setTextColor(Color.parseColor(defaultColors[1]));
		LinearLayout twolevelselect = (LinearLayout) findViewById(R.id.twolevelselect);
		List<View> imageViewsList = new ArrayList<View>();
		// The order in which icons are collected fixes each icon's index, which
		// ImageViewClickOnClickListener turns into a tag string.
		imageViewsList = getAllChildViews(imageViewsList, twolevelselect);
		for (i = 0; i < imageViewsList.size(); i++) {
			ImageView iv = (ImageView) imageViewsList.get(i);
			iv.setOnClickListener(new ImageViewClickOnClickListener(i));
		}
	}

	/**
	 * Depth-first walk that appends every ImageView under view, in child order, to allChildren and
	 * returns that same list. An ImageView child is added without descending into it, other
	 * children are walked recursively, and views of any other kind are skipped. Example: a row
	 * holding one ImageView and a layout with two ImageViews yields indexes 0, 1 and 2.
	 */
	private List<View> getAllChildViews(List<View> allChildren,
			View view) {
		if (view instanceof ImageView) {
			allChildren.add(view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child instanceof ImageView) {
					allChildren.add(child);
				} else {
					getAllChildViews(allChildren, child);
				}
			}
		}
		return allChildren;
	}

	private void addTextTabListerner() {
		mall_price_textpanel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While pageparam is null the tap is ignored, because the fragment is built from
				// it.
				if (pageparam != null) {
					FragmentTransaction mall_transaction = manager
							.beginTransaction();
					// Only the first tap builds and commits the fragment, so the fragment keeps
					// the pageparam from that moment.
					if (searchMallPriceFragment == null) {
						Log.i("t", pageparam.getCates().size() + "");
						searchMallPriceFragment = new SearchMallPriceFragment(
								pageparam);
						Bundle bundle = new Bundle();
						bundle.putString(PARAM_KEY, searchParam);
						bundle.putSerializable("pageparam", pageparam);
						searchMallPriceFragment.setArguments(bundle);
						mall_transaction.replace(R.id.mall_price_panel,
								searchMallPriceFragment,
								SEARCH_MALL_PRICE_FRAGMENT_TAG);
						mall_transaction.commit();
					}
					mall_framelayout.setVisibility(View.VISIBLE);
					select_framelayout.setVisibility(View.GONE);
					mall_price_text.setTextColor(Color
							.parseColor(defaultColors[1]));
					zonghepaixu_text.setTextColor(Color
							.parseColor(defaultColors[0]));
					shaixuan_text.setTextColor(Color.parseColor(defaultColors[0]));
				}
			}
		});

		zonghe_paixu_panel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With both overlays closed, the tap opens the sort options. Otherwise it only
				// closes the overlays and highlights this tab, so the sort options need a second
				// tap.
				if (mall_framelayout.getVisibility() == View.GONE
						&& select_framelayout.getVisibility() == View.GONE) {
					sortPanel.setVisibility(View.VISIBLE);
				} else {
					mall_framelayout.setVisibility(View.GONE);
					select_framelayout.setVisibility(View.GONE);
					mall_price_text.setTextColor(Color
							.parseColor(defaultColors[0]));
					zonghepaixu_text.setTextColor(Color
							.parseColor(defaultColors[1]));
					shaixuan_text.setTextColor(Color.parseColor(defaultColors[0]));
				}
			}
		});

		condition_select_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pageparam != null) {
					FragmentTransaction select_transaction = manager
							.beginTransaction();
					if (searchSelectFragment == null) {
						searchSelectFragment = new SearchSelectFragment(
								pageparam);
						Bundle bundle = new Bundle();
						bundle.putString(PARAM_KEY, searchParam);
						bundle.putSerializable("pageparam", pageparam);
						searchSelectFragment.setArguments(bundle);
						select_transaction.replace(R.id.selections_panel,
								searchSelectFragment);
						select_transaction.commit();
					}
					select_framelayout.setVisibility(View.VISIBLE);
					mall_framelayout.setVisibility(View.GONE);
					mall_price_text.setTextColor(Color
							.parseColor(defaultColors[0]));
					zonghepaixu_text.setTextColor(Color
							.parseColor(defaultColors[0]));
					shaixuan_text.setTextColor(Color.parseColor(defaultColors[1]));
				}
			}
		});

		imageRetureBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchMainListActivity.this.onBackPressed();
			}
		});
	}

	private void initDownDrag() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.search_pullrefresh_list);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads mListItems directly, so the field must be the same list the adapter shows;
				// each reset swaps both together.
				WebappProductDTO productDto = mListItems.get(position);
				// Merged entries open the merged-product screen with mall and comment totals;
				// other entries open the single-product screen with the mall name and download
				// URL.
				if (productDto.isMerged()) {
					String mid = productDto.getId();
					String mname = productDto.getName();
					float mprice = productDto.getPrice();
					int mallTotal = productDto.getMergedMallsTotal();
					int commentTotal = productDto.getCommentTotal();
					String imageUrl = productDto.getImgUrl();
					IntentHelper.turnToMergedProductActivity(
							SearchMainListActivity.this, mid, mname, mprice, mallTotal,
							commentTotal, imageUrl);
				} else {
					String pid = productDto.getId() + "";
					String name = productDto.getName();
					String imgUrl = productDto.getImgUrl();
					String mallName = productDto.getMallName();
					float price = productDto.getPrice();
					String siteUrl = productDto.getDownUrl();
					IntentHelper.turnToSimpleProductActivity(
							SearchMainListActivity.this, pid, name, imgUrl, mallName, price,
							siteUrl);
				}
			}
		});

		mListItems = new LinkedList<WebappProductDTO>();

		pulledAdapter = new SearchResultPulledAdapter(mListItems,
				SearchMainListActivity.this, SearchMainListActivity.this);
		mListView.setAdapter(pulledAdapter);
		SEARCH_METHOD = 0;
		showLoadingDialog();
		pull2Deal(2);
	}

	/**
	 * Posts to the handler, so it can be called from any thread. The dialog is created on first
	 * use and then reused, and callers hide it rather than dismiss it.
	 */
	private void showLoadingDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(SearchMainListActivity.this, (ViewGroup) findViewById(R.id.search_content_list));
					loadingDialog.show();
				} else {
					loadingDialog.show();
				}
			}
		});
	}

	/**
	 * Requests the next page of the built query. pageNo is incremented first, then queryStr,
	 * orderType and mallService (only when set) go into the map that RequestService turns into the
	 * URL. pulledType is passed to the task unchanged. Example: after a reset the first call sends
	 * pageNo=1 and the next pull sends pageNo=2.
	 */
	private void pull2Deal(int pulledType) {
		pageNo++;
		requestUrl = "http://api.catalog.example/m/search?pageNo=" + pageNo;
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("queryStr", searchParam);
		if(mallService != null && !"".equals(mallService)) {
			map.put("mallService", mallService);
		}
		map.put("orderType", orderType);
		try {
			// If building the URL fails, the stack trace is printed and the task still runs with
			// the page URL, lacking the other parameters.
			requestUrl = RequestService.getSearchUrl(requestUrl, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The task receives the current mListItems and adapter, so any reset must happen before
		// this call.
		SearchResultPulledTask pullTask = new SearchResultPulledTask(
				mPullRefreshListView, pulledType, pulledAdapter, mListItems,
				totalList, SearchMainListActivity.this, requestUrl,new SearchResultDealOnListener() {
					@Override
					public void sendBackParam(Object backParam) {
					}

					@Override
					public void doBeforeRequest() {
						// Each callback posts to the handler, so the dialog and toast work runs on
						// the main thread whichever thread the task calls back on.
						handler.post(new Runnable() {
							@Override
							public void run() {
								showLoadingDialog();
							}
						});
					}

					@Override
					public void doAfterRequestReceied() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null) {
									loadingDialog.hide();
								}
							}
						});
					}

					@Override
					public void monitorNetStat(final String error) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null) {
									loadingDialog.hide();
								}
								Toast.makeText(SearchMainListActivity.this, error, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
		pullTask.execute();
	}

	/**
	 * Requests the next page of a confirmed URL by appending pageNo and orderType after '&', so
	 * url must already carry a query string. Reassigning the parameter leaves backRequestUrl
	 * unchanged, so each call appends fresh values. Refresh type is always 2 here. Example: for a
	 * URL ending in ?a=b, the first call adds &pageNo=1&orderType=0.
	 */
	private void pull2Deal(String url) {
		pageNo++;
		url = url + "&pageNo=" + pageNo;
		url = url + "&orderType=" + orderType;
		SearchResultPulledTask pullTask = new SearchResultPulledTask(
				mPullRefreshListView, 2,
				pulledAdapter, mListItems, totalList, SearchMainListActivity.this, url, new SearchResultDealOnListener() {
					@Override
					public void sendBackParam(Object backParam) {
					}

					@Override
					public void doBeforeRequest() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								showLoadingDialog();
							}
						});
					}

					@Override
					public void doAfterRequestReceied() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null) {
									loadingDialog.hide();
								}
							}
						});
					}

					@Override
					public void monitorNetStat(final String error) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null) {
									loadingDialog.hide();
								}
								Toast.makeText(SearchMainListActivity.this, error, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
		pullTask.execute();
	}

	/**
	 * At most one branch runs, since SEARCH_METHOD is only ever 0 or 1. Mode 0 passes the list's
	 * current refresh type; mode 1 passes the stored URL.
	 */
	private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (SEARCH_METHOD == 0) {
				pull2Deal(mPullRefreshListView.getRefreshType());
			}
			if (SEARCH_METHOD == 1) {
				pull2Deal(backRequestUrl);
			}
		}

	};

	@SuppressLint("UseSparseArrays") @Override
	public void onConfirm(String url) {
		// An empty URL sends no request and keeps the current mode; it still closes the overlays.
		if (url != null && !"".equals(url)) {
			// Resetting pageNo and giving the adapter a fresh list and view cache before pull2Deal
			// makes the confirmed URL start at page 1 on an empty list.
			pageNo = 0;
			mListItems = new LinkedList<WebappProductDTO>();
			pulledAdapter.setLinkedList(mListItems);
			pulledAdapter.notifyDataSetChanged();
			pulledAdapter.mapViews = new HashMap<Integer, View>();
			showLoadingDialog();
			pull2Deal(url);
			backRequestUrl = url;
			this.SEARCH_METHOD = 1;
		}
		mall_framelayout.setVisibility(View.GONE);
		select_framelayout.setVisibility(View.GONE);
		zonghepaixu_text.setTextColor(Color.parseColor(defaultColors[1]));
		mall_price_text.setTextColor(Color.parseColor(defaultColors[0]));
		shaixuan_text.setTextColor(Color.parseColor(defaultColors[0]));
		
	}

	/**
	 * Applies one tag filter per icon, chosen by the icon's index from getAllChildViews, then
	 * reloads from page 1 using the built query.
	 */
	class ImageViewClickOnClickListener implements View.OnClickListener {

		int index;

		public ImageViewClickOnClickListener(int index) {
			this.index = index;
		}

		@SuppressLint("UseSparseArrays") @Override
		public void onClick(View v) {
			switch (index) {
			case 0:
				// mallService keeps only the most recently tapped tag; tags are not combined.
				mallService = "免运费";
				break;
			case 1:
				mallService = "正品保障";
				break;
			case 2:
				mallService = "货到付款";
				break;
			case 3:
				mallService = "无理由退换";
				break;
			case 4:
				mallService = "全国联保";
				break;
			default:
				break;
			}

			if (preClicks[index] == 0) {
				preClicks[index] = 1;
			} else {
				preClicks[index] = 0;
			}
			pageNo = 0;
			mListItems = new LinkedList<WebappProductDTO>();
			pulledAdapter.setLinkedList(mListItems);
			pulledAdapter.notifyDataSetChanged();
			pulledAdapter.mapViews = new HashMap<Integer, View>();
			showLoadingDialog();
			pull2Deal(2);
			// Set after the request, so later pulls switch from any confirmed URL back to the
			// built query.
			SEARCH_METHOD = 0;
		}
	}

	/**
	 * Applies one of the three sort options: highlights it, copies its label onto the sort tab,
	 * sets orderType from sortTypes, and reloads from page 1 through whichever source
	 * SEARCH_METHOD selects.
	 */
	class SortOnClickLinstenr implements View.OnClickListener {
		private int index;

		public SortOnClickLinstenr(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			for (int i = 0; i < sortSelections.length; i++) {
				if (index == i) {
					sortSelections[i].setTextColor(Color
							.parseColor(defaultColors[1]));
					zonghepaixu_text.setText(sortSelections[i].getText());
					zonghepaixu_text.setTextColor(Color
							.parseColor(defaultColors[1]));
					orderType = sortTypes[i];
					sortPanel.setVisibility(View.GONE);
					pageNo = 0;
					mListItems = new LinkedList<WebappProductDTO>();
					pulledAdapter.setLinkedList(mListItems);
					pulledAdapter.notifyDataSetChanged();
					pulledAdapter.mapViews = new HashMap<Integer, View>();
					if (SEARCH_METHOD == 0) {
						pull2Deal(2);
					}
					if (SEARCH_METHOD == 1) {
						pull2Deal(backRequestUrl);
					}
				} else {
					sortSelections[i].setTextColor(Color
							.parseColor(defaultColors[0]));
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the search plugin's popup if it is showing; otherwise the activity
		// closes.
		if (searchPluginService.isShowing()) {
			searchPluginService.hide();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public WebappSearchResultDTO getPageparam() {
		return pageparam;
	}

	/**
	 * Once this is non-null, the mall-price and selection tabs start opening their fragments.
	 */
	public void setPageparam(WebappSearchResultDTO pageparam) {
		this.pageparam = pageparam;
	}
}
