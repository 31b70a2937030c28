/*
 * Shows a pull-to-refresh list of popular products, filtered by one of eight category tabs.
 * onCreateView wires the tabs and the list. It then starts a PopularPulledTask when the network is
 * up, or fills the list from the SQLite cache when it is not. Each task run, whether from startup,
 * a pull or a tab tap, shares mListItems and pulledAdapter with the fragment. The task's listener
 * shows the loading dialog before the request; afterwards it hides the dialog and writes the first
 * page back to the cache, with all dialog work posted through handler.
 */
package cn.com.dravanor.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dravanor.R;
import cn.com.dravanor.activity.MainActivity;
import cn.com.dravanor.activity.MergedProductDetailPageActivity;
import cn.com.dravanor.adapter.PopularPulledAdapter;
import cn.com.dravanor.dataservice.sqlite.SqlitePopularTable;
import cn.com.dravanor.dto.ProductDTO;
import cn.com.dravanor.loading.LoadingDialog;
import cn.com.dravanor.tasks.PopularPulledTask;
import cn.com.dravanor.tasks.PopularPulledTaskOnListener;
import cn.com.dravanor.utils.IntentUtils;
import cn.com.dravanor.utils.NetUtils;

import com.pullrefresh.view.PullToRefreshBase;
import com.pullrefresh.view.PullToRefreshListView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MostPopularFragment extends Fragment {
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private LoadingDialog loadingDialog;
	private LinkedList<ProductDTO> mListItems;
	private PopularPulledAdapter pulledAdapter;
	private List<ProductDTO> totalList;
	private SqlitePopularTable populardao;
	/**
	 * Number of category tabs. It sizes categorys and bounds the listener loop, so it must match
	 * the eight lookups in initTextViews.
	 */
	private int categorySize = 8;
	private int pageSize;
	
	private TextView[] categorys = new TextView[categorySize];
	
	/**
	 * Category sent with the first request; a tab tap replaces it with that tab's displayed text.
	 */
	private String currentTypeName = "\u670d\u9970";
	
	/**
	 * Created along with the fragment, so it posts to the looper of the thread that built it,
	 * normally the main thread, which lets the task callbacks touch views.
	 */
	private Handler handler = new Handler();
	
	/**
	 * In both arrays index 0 is the unselected style and index 1 the selected one.
	 */
	private int[] horizontalTextViewDraw = new int[]{R.drawable.rounded_border,R.drawable.rounded_red_border};
	private String[] categoryColors = new String[]{"#000000","#ff0000"};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.layout_most_popular, container, false);
		//keep the viewpager from intercepting the category scroll
		HorizontalScrollView scrollview = (HorizontalScrollView) rootView.findViewById(R.id.scrollview);
		scrollview.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					MainActivity.viewPager.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Lifting or cancelling the touch hands interception back, so the pager can
					// page again.
					MainActivity.viewPager.requestDisallowInterceptTouchEvent(false);
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the scroll view still scrolls
				// normally.
				return false;
			}
		});
		populardao = new SqlitePopularTable(this.getActivity());
		
		initTextViews(rootView);
		
		initViews(rootView);
		return rootView;
	}
	
	private void initTextViews(View rootView){
		categorys[0] = (TextView) rootView.findViewById(R.id.fushi);
		categorys[1] = (TextView) rootView.findViewById(R.id.shuma);
		categorys[2] = (TextView) rootView.findViewById(R.id.huazhuang);
		categorys[3] = (TextView) rootView.findViewById(R.id.muying);
		categorys[4] = (TextView) rootView.findViewById(R.id.food);
		categorys[5] = (TextView) rootView.findViewById(R.id.wenti);
		categorys[6] = (TextView) rootView.findViewById(R.id.jiaju);
		categorys[7] = (TextView) rootView.findViewById(R.id.other);
		for(int i=0;i<categorySize;i++){
			categorys[i].setOnClickListener(new CategoryClickListener(i));
		}
		// At start only the text colour marks the first tab as selected; every tab keeps its
		// layout background until a tap.
		categorys[0].setTextColor(Color.parseColor(categoryColors[1]));
	}
	
	private void initViews(View rootView)
	{
		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pullrefresh);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		// Get refreshable listview
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(new MListViewItemClickListener());
		mListItems = new LinkedList<ProductDTO>();
		pulledAdapter = new PopularPulledAdapter(mListItems,getActivity(),this);
		mListView.setAdapter(pulledAdapter);
		
		// Online, the first page is fetched with type 2, the same value a tab tap uses. Offline,
		// whatever the cache holds is shown, and a null or empty result leaves the list blank.
		boolean isConnected = NetUtils.isNetworkConnected(getActivity());
		if(isConnected){
			pull2Deal(2);
		}else{
			List<ProductDTO> list = populardao.getQueryList();
			if(list!=null && list.size()>0){
				for(int i=0;i<list.size();i++)
				{
					mListItems.add(list.get(i));
					pulledAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Builds and starts one task per call, handing it the current mListItems and currentTypeName,
	 * so a tab tap must replace those fields before calling this.
	 */
	private void pull2Deal(int pulledType){
		PopularPulledTask pullTask = new PopularPulledTask(mPullRefreshListView, 
				pulledType, pulledAdapter, mListItems,totalList,(MainActivity)getActivity(),currentTypeName,
				new PopularPulledTaskOnListener() {
					
					@Override
					public void doBeforeRequest() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The dialog is built lazily on first use and reused after that.
								if(loadingDialog==null){
									loadingDialog = new LoadingDialog(getActivity(),
											(ViewGroup) getActivity().findViewById(R.id.pullrefresh_parent_layout));
									loadingDialog.show();
								}else{
									loadingDialog.show();
								}
							}
						});
					}
					
					@Override
					public void doAfterRequestReceied() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(loadingDialog!=null){
									loadingDialog.hide();
								}
								pageSize = 10;
								// With nothing loaded there is nothing to cache; the dialog has
								// already been hidden above.
								if(mListItems == null || mListItems.size() <= 0){
									return;
								}
								// cache the first page for offline use
								int count = Math.min(pageSize, mListItems.size());
								// Caches at most pageSize leading items: with 25 items loaded,
								// indices 0 to 9 are inserted; with 4, all four are.
								for(int i=0;i<count;i++){
									ProductDTO dto = mListItems.get(i);
									populardao.insert(dto);
									
								}
							}
						});
					}
					
					@Override
					public void sendBackParam(Object obj) {
						
					}
				});
		pullTask.execute();
	}
	
	private void showLoadingDialog(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(loadingDialog==null){
					loadingDialog = new LoadingDialog(MostPopularFragment.this.getActivity(),
							(ViewGroup) MostPopularFragment.this.getActivity().findViewById(R.id.pullrefresh_parent_layout));
				}else{
					loadingDialog.show();
				}
			}
		});
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Passes on whatever refresh type the list view reports for this pull.
			pull2Deal(mPullRefreshListView.getRefreshType());
		}
	};
	
	class CategoryClickListener implements View.OnClickListener{

		/**
		 * Position of this listener's tab in categorys, used to skip that tab when restyling the
		 * others.
		 */
		private int index;
		
		public CategoryClickListener(int index) {
			super();
			this.index = index;
		}

		@SuppressLint("UseSparseArrays")
		@Override
		public void onClick(View v) {
			TextView tv = (TextView)v;
			tv.setBackgroundResource(horizontalTextViewDraw[1]);
			tv.setTextColor(Color.parseColor(categoryColors[1]));
			for(int i=0;i<categorys.length;i++){
				if(index != i){
					categorys[i].setBackgroundResource(horizontalTextViewDraw[0]);
					categorys[i].setTextColor(Color.parseColor(categoryColors[0]));
				}
			}
			// The tab's visible label becomes the category for the next request.
			currentTypeName = tv.getText().toString();
			// A fresh list and view map go into the adapter before the task starts, so the new
			// category's results do not mix with the old ones. The item click listener reads this
			// same field and so sees the new list.
			mListItems = new LinkedList<ProductDTO>();
			pulledAdapter.mapViews = new HashMap<>();
			pulledAdapter.setLinkedList(mListItems);
			showLoadingDialog();
			pull2Deal(2);
		}
	}
	
	class MListViewItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ProductDTO dto = mListItems.get(position);
			Map<String, Serializable> map = new HashMap<String, Serializable>();
			map.put("productDTO", dto);
			// Only merged products open a detail page, with the DTO passed under the key
			// productDTO.
			if(dto.getIsMerge()){
				//merged
				IntentUtils.turnToActivity(getActivity(), MergedProductDetailPageActivity.class, map);
			}
		}
	}
}
