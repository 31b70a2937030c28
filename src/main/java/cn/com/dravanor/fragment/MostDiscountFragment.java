/*
 * Shows a paged, pull-to-refresh list of discounted products in a fragment, with dropdown panels
 * that filter by mall and category and a sort panel that orders by price. A tap on an option sets
 * mallName, classificationName or sortValue, replaces the shared item list, resets pageNo and
 * calls pull2Deal, which builds the query URL and starts a DiscountPulledTask on the adapter's
 * list. The mall and category panels are built from a stats request run in an AsyncTask, then laid
 * out as grids of three on the handler's thread by getView. Picking a mall also rebuilds the
 * category panel for that mall. The three dropdowns share the index pairing 0 mall, 1 category, 2
 * sort across selectRegion and selectBtn.
 */
package cn.com.dravanor.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.galvetia.utils.DisplayUtil;
import cn.com.dravanor.R;
import cn.com.dravanor.activity.MainActivity;
import cn.com.dravanor.activityhelper.IntentHelper;
import cn.com.dravanor.adapter.DiscountPulledAdapter;
import cn.com.dravanor.dataservice.request.RequestService;
import cn.com.dravanor.dto.ReduceGroupDTO;
import cn.com.dravanor.dto.ReduceProductDTO;
import cn.com.dravanor.dto.ReduceProductResultDTO;
import cn.com.dravanor.loading.LoadingDialog;
import cn.com.dravanor.tasks.CommonDialogDealOnListener;
import cn.com.dravanor.tasks.DiscountPulledTask;

import com.pullrefresh.view.PullToRefreshBase;
import com.pullrefresh.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 展示相应的折扣信息
 * 
 */
public class MostDiscountFragment extends Fragment {

	/**
	 * Pull-to-refresh wrapper around mListView; a pull starts mOnrefreshListener, which passes the
	 * wrapper's own refresh type to the load task.
	 */
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;

	/**
	 * Backing list shared with the adapter and handed to each DiscountPulledTask; a filter change
	 * swaps in a fresh list and gives it to the adapter, so each load reads this field anew.
	 */
	private LinkedList<ReduceProductDTO> mListItems;

	private DiscountPulledAdapter pulledAdapter;

	/**
	 * Both lists are overwritten by every stats response, whichever panel type requested it.
	 */
	private List<ReduceGroupDTO> cateList;
	private List<ReduceGroupDTO> mallList;
	private LinearLayout mallselect; // 商城图层
	private LinearLayout classificationselect; // 分类图层

	private LinearLayout dynamic_mallselect; // 商城的动态生成内容
	private LinearLayout dynamic_classificationselect; // 分类动态生成的内容

	/**
	 * selectRegion[i] is the dropdown opened by selectBtn[i]; SelectTextListener relies on this
	 * pairing.
	 */
	int regions = 3; // 共有3个区域：商城、分类、排序
	private LinearLayout[] selectRegion = new LinearLayout[regions]; // 下拉区域
	private LinearLayout[] selectBtn = new LinearLayout[regions]; // 上方的控制区域

	private List<View> mallTextViews = new ArrayList<View>(); // 商城的文字区域
	private List<View> classificationTextViews = new ArrayList<View>(); // 分类的文字区域
	private List<View> sortTextViews = new ArrayList<View>(); // 排序的文字区域
	/**
	 * These two codes pick the panel in getView, generateCatePanel and SelectOptionListener; any
	 * other value builds no panel.
	 */
	private int mall_list_type = 0; // 商城的type值
	private int classification_list_type = 1; // 分类的type值
	/**
	 * A null mall, category or sort value leaves that parameter out of the query, which is how
	 * choosing all is expressed.
	 */
	private String mallName = null;
	private String classificationName = null;
	private String sortValue = null;

	/**
	 * All three arrays are indexed by sort option position, so the sort region must hold no more
	 * than two TextViews.
	 */
	private int[] defaultSortPicValue = { R.drawable.ic_sort_up_light, R.drawable.ic_sort_down_light };
	private int[] clickSortPicValue = { R.drawable.ic_sort_up_red, R.drawable.ic_sort_down_dark };
	private String[] sortPicValue = { "price_sort_type_asc", "price_sort_type_desc" };

	/**
	 * Page last requested; 0 means none yet, so the next load asks for page 1, and filter changes
	 * reset it to 0.
	 */
	int pageNo = 0;
	private String requestUrl = "http://api.shop.example/m/reduceproduct";
	private Handler handler = new Handler();

	private LoadingDialog loadingDialog;
	/**
	 * Minimum cell height passed to setMinHeight, in pixels.
	 */
	private int text_height = 80;
	private String ALL_SELECT = "全部";

	/**
	 * Fixed all entries, kept at index 0 of each option list, where SelectOptionListener reads
	 * index 0 as clearing the filter.
	 */
	private TextView mall_select_all = null;
	private TextView classification_select_all = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_most_discount, container, false);

		// 初始化视图
		initViews(rootView);
		// initViews has already requested the first page; the regions and dynamic containers must
		// be set here before listeners or panels use them, and the panels come after initTextViews
		// finds the all views that getView lists first.
		initSelectCondition(rootView);
		initTextViews(rootView);

		// 预先生成商城及分类的选择面板
		generateCatePanel(null, mall_list_type);
		generateCatePanel(null, classification_list_type);

		return rootView;
	}

	// 界面部署
	private void initViews(View rootView) {

		// PullToRefreshListView
		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pullrefresh);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mListView = mPullRefreshListView.getRefreshableView();

		// 设置列表项的点击监听
		mListView.setOnItemClickListener(new MListViewItemClickListener());

		// Created before the adapter so the adapter and the first load share this list.
		mListItems = new LinkedList<ReduceProductDTO>();
		pulledAdapter = new DiscountPulledAdapter(mListItems, getActivity(), this);
		mListView.setAdapter(pulledAdapter);

		// 手动重载
		pull2Deal();
	}

	// 拼接请求地址并启动加载任务
	private void pull2Deal() {
		// Incremented before the URL is built, so after a reset to 0 the request is for page 1.
		pageNo++;
		requestUrl = "http://api.shop.example/m/reduceproduct?pageNo=" + pageNo; // 分页查询

		// The empty queryStr is always sent; mall and category go through Uri.encode because they
		// come from displayed names, while sortType is one of the fixed strings in sortPicValue.
		requestUrl += "&queryStr=";
		if (this.mallName != null) {
			requestUrl += "&mallName=" + Uri.encode(this.mallName);
		}
		if (this.classificationName != null) {
			requestUrl += "&cate=" + Uri.encode(this.classificationName);
		}
		if (this.sortValue != null) {
			requestUrl += "&sortType=" + this.sortValue;
		}

		// Here the refresh type is the constant 2 rather than the list view's value, and the task
		// gets the current mListItems, the same list the adapter was last given.
		DiscountPulledTask pullTask = new DiscountPulledTask(mPullRefreshListView, 2, pulledAdapter, mListItems,
				requestUrl, ((MainActivity) getActivity()), new CommonDialogDealOnListener() {
					@Override
					public void sendBackParam(Object params) {

					}

					@Override
					public void doAfterRequestReceied() {
						// Hiding is posted to handler so it runs on that handler's thread,
						// whichever thread this callback arrives on.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null)
									loadingDialog.hide();
							}
						});
					}

					@Override
					public void doBeforeRequest() {
						showLoadingDialog();
					}

				});

		pullTask.execute();
	}

	// 生成加载提示
	private void showLoadingDialog() {
		// The dialog is created lazily on first use, attached to the activity's listcontent view
		// group and then reused; creation and show both run through handler.
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(MostDiscountFragment.this.getActivity(),
							(ViewGroup) MostDiscountFragment.this.getActivity().findViewById(R.id.listcontent));
					loadingDialog.show();
				} else {
					loadingDialog.show();
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void initSelectCondition(View rootView) {
		// 初始化商城验证
		this.mallselect = (LinearLayout) rootView.findViewById(R.id.mallselect);
		this.dynamic_mallselect = (LinearLayout) rootView.findViewById(R.id.malls4select);
		LinearLayout mallbtn = (LinearLayout) rootView.findViewById(R.id.mall_btn);
		selectRegion[0] = mallselect;
		selectBtn[0] = mallbtn;

		// 初始化分类验证
		this.classificationselect = (LinearLayout) rootView.findViewById(R.id.classificationselect);
		this.dynamic_classificationselect = (LinearLayout) classificationselect
				.findViewById(R.id.classificatins4select);
		LinearLayout classification_btn = (LinearLayout) rootView.findViewById(R.id.classification_btn);
		selectRegion[1] = classificationselect;
		selectBtn[1] = classification_btn;

		// 初始化排序验证
		LinearLayout sortselect = (LinearLayout) rootView.findViewById(R.id.sortselect);
		LinearLayout sortbtn = (LinearLayout) rootView.findViewById(R.id.sort_btn);
		selectRegion[2] = sortselect;
		selectBtn[2] = sortbtn;

		// 初始化参数
		for (int i = 0; i < regions; i++) {
			// Each button listener keeps its region index, so selectBtn[i] toggles
			// selectRegion[i].
			selectBtn[i].setOnClickListener(new SelectTextListener(i));
		}

		// An empty click listener makes each region clickable, so taps inside an open region are
		// consumed there instead of reaching views beneath it.
		for (int i = 0; i < regions; i++) {
			// 各区域下的点击项没有任何反应
			selectRegion[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

		}
	}

	// 初始化相关textView
	private void initTextViews(View rootView) {

		// 商城相关的TextViewLayout
		this.mall_select_all = (TextView) rootView.findViewById(R.id.mall_select_all);
		// The all view is added before the layout's own TextViews, which fixes the index each
		// SelectOptionListener receives.
		LinearLayout mallContentLayout = (LinearLayout) rootView.findViewById(R.id.malls4select);

		mallTextViews.add(this.mall_select_all);
		getAllChildTextViews(mallTextViews, mallContentLayout);
		Log.i("viewNum", mallTextViews.size() + "");

		// 分类相关的TextViewLayout
		this.classification_select_all = (TextView) rootView.findViewById(R.id.classification_select_all);
		LinearLayout classificationContentLayout = (LinearLayout) rootView.findViewById(R.id.classificatins4select);
		classificationTextViews.add(this.classification_select_all);
		getAllChildTextViews(classificationTextViews, classificationContentLayout);
		Log.i("viewNum", classificationTextViews.size() + "");

		// 排序相关区域TextViewLayout
		LinearLayout sortContentLayout = (LinearLayout) rootView.findViewById(R.id.sortselect);
		// Sort TextViews are listed in layout order, and that order decides which entry of the
		// sort arrays each one uses.
		this.getAllChildTextViews(this.sortTextViews, sortContentLayout);

		// 初始化监听器
		this.initMallTextViewListener(mallTextViews);
		this.initClassificationTextViewListener(classificationTextViews);
		this.initSortTextViewListener(sortTextViews);
	}

	/**
	 * Depth-first collection of TextViews into allChildren in layout order, returning the same
	 * list; TextView subclasses count too, a TextView's children are not searched, and a view that
	 * is neither kind adds nothing. Example: a group holding TextView A and a LinearLayout with
	 * TextView B appends A, then B.
	 */
	private List<View> getAllChildTextViews(List<View> allChildren, View view) {

		// 如果是textView，加入childList
		if (view instanceof TextView) {
			allChildren.add(view);
		}

		// 如果是ViewGroup，递归childList
		else if (view instanceof ViewGroup) {
			ViewGroup viewgroup = (ViewGroup) view;
			for (int i = 0; i < viewgroup.getChildCount(); i++) {
				View viewchild = viewgroup.getChildAt(i);
				if (viewchild instanceof TextView) {
					allChildren.add(viewchild);
				} else {
					getAllChildTextViews(allChildren, viewchild);
				}
			}

		}
		return allChildren;
	}

	private void initMallTextViewListener(List<View> viewList) {
		// 初始化监听项
		for (int i = 0; i < viewList.size(); i++) {
			TextView tv = (TextView) viewList.get(i);
			// The listener index equals list position, so position 0, the all view, clears the
			// mall filter.
			tv.setOnClickListener(new SelectOptionListener(i, viewList, mall_list_type));
		}
	}

	private void initClassificationTextViewListener(List<View> viewList) {
		// 初始化监听项
		for (int i = 0; i < viewList.size(); i++) {
			TextView tv = (TextView) viewList.get(i);
			tv.setOnClickListener(new SelectOptionListener(i, viewList, classification_list_type));
		}
	}

	private void initSortTextViewListener(List<View> viewList) {
		// 初始化监听项
		for (int i = 0; i < viewList.size(); i++) {
			TextView tv = (TextView) viewList.get(i);
			// Index i ties this view to entry i of defaultSortPicValue, clickSortPicValue and
			// sortPicValue.
			tv.setOnClickListener(new SortTextViewListener(i));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	// 用于生成最终的textView，type的值 0-商城 1-分类
	private LinearLayout getView(int type, int listsize, List<ReduceGroupDTO> list) {

		// 生成ScrollView，使其可以滑动
		ScrollView scrollView = new ScrollView(this.getActivity());

		// Builds a vertical stack of three-cell rows inside a ScrollView, appends it to the
		// container for type, then re-registers option listeners for everything in that container.
		LinearLayout twolevelLayout = new LinearLayout(this.getActivity());
		LayoutParams rightLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		twolevelLayout.setLayoutParams(rightLayoutParams);
		twolevelLayout.setOrientation(LinearLayout.VERTICAL);

		// 计算应该控制几行
		int rownum = (listsize % 3 == 0) ? (listsize / 3) : (listsize / 3 + 1);

		// Rows are the ceiling of listsize/3: for 7 entries, 7 % 3 is 1, so 7/3 + 1 gives 3 rows
		// and 9 cells, the last two blank; for 0 entries no row is built and the scroll view stays
		// empty.
		for (int j = 0; j < rownum; j++) {
			LinearLayout row1Layout = new LinearLayout(this.getActivity());
			LayoutParams row1LayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			row1Layout.setLayoutParams(row1LayoutParams);
			row1Layout.setOrientation(LinearLayout.HORIZONTAL);

			// 每行显示3个
			for (int i = j * 3; i < (j + 1) * 3; i++) {
				LinearLayout tvLayout = new LinearLayout(this.getActivity());
				TextView tv = new TextView(this.getActivity());

				// 最后一行不足的位置添加空内容
				if (i < listsize)
					tv.setText(list.get(i).getName());
				else {
					tv.setText(" ");
					// A blank cell takes no tap, though it gets the cells' listener below.
					tv.setEnabled(false);
				}
				tv.setMinHeight(this.text_height);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.parseColor("#666666")); // 初始字体的颜色
				// Weight 1 on each of the three cells shares the row width equally between them.
				LayoutParams childparam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
				// 设置间距
				int margin = DisplayUtil.dip2px(this.getActivity(), 5);
				childparam.leftMargin = margin;
				childparam.rightMargin = margin;
				childparam.topMargin = margin;
				childparam.bottomMargin = margin;

				tvLayout.setLayoutParams(childparam);
				tvLayout.addView(tv);
				row1Layout.addView(tvLayout);

			}

			twolevelLayout.addView(row1Layout);

		}
		scrollView.addView(twolevelLayout);

		// dynamic_classificationselect
		List<View> views = new ArrayList<View>();

		// The listener list is rebuilt from the all view plus every TextView now under the
		// container, so indexes follow display order; any other type attaches nothing and returns
		// null.
		if (type == classification_list_type) {

			// addView appends, so the grid goes after whatever the container already holds; the
			// mall-driven reload clears the category container before calling this.
			this.dynamic_classificationselect.addView(scrollView);
			views.add(this.classification_select_all);
			views = getAllChildTextViews(views, this.dynamic_classificationselect);
			initClassificationTextViewListener(views);

			return this.dynamic_classificationselect;
		} else if (type == mall_list_type) {
			this.dynamic_mallselect.addView(scrollView);
			views.add(this.mall_select_all);
			views = getAllChildTextViews(views, this.dynamic_mallselect);
			initMallTextViewListener(views);

			return this.dynamic_mallselect;
		}

		return null;
	}

	/**
	 * 生成分类排布
	 * 
	 */
	public void generateCatePanel(final String mallName, final int type) {

		// doInBackground runs off the main thread and only fetches; view building is posted to
		// handler. A null or empty mallName sends no mall filter, a null result leaves both panels
		// unchanged, and the task returns null with no onPostExecute.
		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				// 请求数据
				Map<String, Object> map = new HashMap<String, Object>();
				String queryStr = params[0];
				if (queryStr != null && !queryStr.isEmpty()) {
					map.put("mallName", queryStr);
				}
				ReduceProductResultDTO result = RequestService.getReduceProductStats(
						"http://api.shop.example/m/reduceproduct/stats", map, ReduceProductResultDTO.class);
				if (result != null) {
					// Both lists are stored whatever type is, but only the panel for type is
					// rebuilt below.
					cateList = result.getCates();
					mallList = result.getMalls();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// 更新分类视图
							if (type == classification_list_type) {
								// For a known type getView returns the same container it filled,
								// so this assignment keeps the field pointing at it.
								dynamic_classificationselect = getView(classification_list_type, cateList.size(),
										cateList);
							}
							// 更新商城视图
							if (type == mall_list_type) {
								dynamic_mallselect = getView(mall_list_type, mallList.size(), mallList);
							}
						}
					});

				}
				return null;
			}
		};
		task.execute(mallName); // 启动具体线程，传递参数，执行线程操作
	}

	// 设置监听器
	class MListViewItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
			// Position is used directly as an index into mListItems, the list the adapter shows.
			ReduceProductDTO reduceProductDTO = mListItems.get(position);
			// 跳转时塞入更多的参数
			IntentHelper.turnToSimpleProductActivity(getActivity(), String.valueOf(reduceProductDTO.getId()),
					reduceProductDTO.getName(), reduceProductDTO.getImgUrl(), reduceProductDTO.getMallName(),
					reduceProductDTO.getNewPrice(), reduceProductDTO.getDownUrl());
		}
	}

	// 定义区域之间的按钮监听
	class SelectTextListener implements OnClickListener {

		private int index;

		public SelectTextListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {

			// 将不符合条件的事件隐藏掉
			for (int i = 0; i < selectRegion.length; i++) {
				// Closing every other region first means that after this tap at most one region is
				// visible.
				if (i != index) {
					selectRegion[i].setVisibility(View.GONE);
				}
			}

			// 再进行显隐控制
			if (selectRegion[index].getVisibility() == View.GONE) {
				selectRegion[index].setVisibility(View.VISIBLE);
			} else {
				selectRegion[index].setVisibility(View.GONE);
			}

		}

	}

	// 区域内部的具体监听事件
	class SelectOptionListener implements OnClickListener {

		int index;
		List<View> viewList;
		private int layoutType = 0;

		// 该类的实例
		public SelectOptionListener(int index, List<View> list, int layout) {
			super();
			this.index = index;
			this.viewList = list;
			this.layoutType = layout;
		}

		@Override
		public void onClick(View v) {

			// The clicked view gets the selected colour and every other view in the same list the
			// unselected one, so one option per list looks chosen.
			TextView clickText = (TextView) v;
			// 还原所有的状态
			for (int i = 0; i < viewList.size(); i++) {
				TextView tv = (TextView) viewList.get(i);
				if (i != index) {
					tv.setTextColor(Color.parseColor("#999999"));
				}
			}
			// 处理文字的点击事件---这边统一处理吧
			clickText.setTextColor(Color.parseColor("#C8000A"));

			// 排序不处理文字书写相关变动---统一控制
			// 如果选择的不是全部
			if (layoutType == mall_list_type)
				mallName = clickText.getText().toString();
			// The displayed text becomes the filter value; for index 0 it is set back to null just
			// below, so choosing all drops the parameter instead of sending its label.
			if (layoutType == classification_list_type)
				classificationName = clickText.getText().toString();

			// 如果选择的是全部
			if (index == 0) {
				if (layoutType == mall_list_type)
					mallName = null;
				if (layoutType == classification_list_type)
					classificationName = null;
			}

			// 其他的处理内容
			mListItems = new LinkedList<ReduceProductDTO>();
			// A new list replaces the old one, and the adapter is pointed at it before the reload;
			// mapViews is reset and pageNo set to 0, so pull2Deal asks for page 1 with the new
			// filters.
			pulledAdapter.setLinkedList(mListItems);
			pulledAdapter.notifyDataSetChanged();
			pulledAdapter.mapViews = new HashMap<>();
			pageNo = 0;

			pull2Deal();

			// 对分类的局部处理
			// 如果是商城的条件下来操作，想分类发起规定的处理
			if (layoutType == mall_list_type) {

				// 清除原有分类的界面部署内容
				dynamic_classificationselect.removeAllViews();
				// 重新加载新的内容
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Running this from a posted runnable starts the stats task after the
						// click handler returns; the category panel is rebuilt for the chosen
						// mall, or unfiltered when mallName is null.
						generateCatePanel(mallName, classification_list_type);
					}

				});

				// Choosing a mall or a category closes every region.
				for (int i = 0; i < selectRegion.length; i++) {
					selectRegion[i].setVisibility(View.GONE);
				}
			}

			// 如果是分类的话，相关的选择框就可以优雅的消失了
			if (layoutType == classification_list_type) {

				for (int i = 0; i < selectRegion.length; i++) {
					selectRegion[i].setVisibility(View.GONE);
				}
			}
		}

	}

	// 针对排序监听的思路
	class SortTextViewListener implements OnClickListener {
		private int index;

		public SortTextViewListener(int index) {
			super();
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			TextView tv = (TextView) v;

			// 将之前状态值还原
			for (int i = 0; i < sortTextViews.size(); i++) {
				// Every other option gets the default icon for its own index; the clicked one gets
				// its active icon below.
				TextView textview = (TextView) sortTextViews.get(i);
				if (this.index != i) {

					// 设置图标状态
					Drawable right = getResources().getDrawable(defaultSortPicValue[i]);
					// 这一步必须要做,否则不会显示.
					right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
					// setCompoundDrawables draws with the drawable's current bounds, which a newly
					// loaded drawable does not have, so they are set to its minimum size first.
					textview.setCompoundDrawables(null, null, right, null);

				}
			}

			// 点击后的图标处理---手动设置
			Drawable right = getResources().getDrawable(clickSortPicValue[index]);
			// 这一步必须要做,否则不会显示.
			right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
			tv.setCompoundDrawables(null, null, right, null);

			// 修改需要再排序的内容
			sortValue = sortPicValue[index];
			// sortValue then stays set through later mall and category changes; the list and
			// paging reset as in SelectOptionListener, so the reload asks for page 1.
			mListItems = new LinkedList<ReduceProductDTO>();
			pulledAdapter.setLinkedList(mListItems);
			pulledAdapter.notifyDataSetChanged();
			pulledAdapter.mapViews = new HashMap<>();
			pageNo = 0;

			// 选中排序后的条目，其余条目消失

			for (int i = 0; i < selectRegion.length; i++) {
				if (i != index) {
					selectRegion[i].setVisibility(View.GONE);
				}
			}

			pull2Deal();

		}
	}

	// 分页功能设置，设置滑动刷新接口
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		public void onRefresh() {

			// Each pull asks for the next page with the current filters, building the same URL as
			// pull2Deal.
			pageNo++;
			requestUrl = "http://api.shop.example/m/reduceproduct?pageNo=" + pageNo;
			requestUrl += "&queryStr=";
			if (mallName != null) {
				requestUrl += "&mallName=" + Uri.encode(mallName);
			}
			if (classificationName != null) {
				requestUrl += "&cate=" + Uri.encode(classificationName);
			}
			if (sortValue != null) {
				requestUrl += "&sortType=" + sortValue;
			}

			// Unlike pull2Deal, the refresh type here is read from the list view.
			DiscountPulledTask pullTask = new DiscountPulledTask(mPullRefreshListView,
					mPullRefreshListView.getRefreshType(), pulledAdapter, mListItems,
					requestUrl, ((MainActivity) getActivity()), new CommonDialogDealOnListener() {
						@Override
						public void sendBackParam(Object params) {
						}

						@Override
						public void doAfterRequestReceied() {
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (loadingDialog != null)
										loadingDialog.hide();

								}
							});
						}

						@Override
						public void doBeforeRequest() {
							// 显示正在加载
							showLoadingDialog();
						}

					});

			pullTask.execute();

		}

	};

}
