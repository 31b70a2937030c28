/*
 * Shows the products for one product id in a pull-to-refresh list. onCreateView wires the list and
 * adapter to the shared mListItems, loads page 1 in a background task and shows a loading dialog.
 * Each pull-up loads the next page through MergedProductPulledTask into the same list and adapter.
 * Rows are added and the dialog is shown or hidden only through handler posts, so list and view
 * changes run on the handler's thread. Clicks from the adapter come back through click, which uses
 * the view tag as an index into mListItems.
 */
package cn.com.dravanor.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.dravanor.R;
import cn.com.dravanor.activity.MoreProductInOneMallActivity;
import cn.com.dravanor.activityhelper.IntentHelper;
import cn.com.dravanor.adapter.MergedProductPulledAdapter;
import cn.com.dravanor.commons.Page;
import cn.com.dravanor.dataservice.request.RequestService;
import cn.com.dravanor.dto.mergedproduct.MergedProductDTO;
import cn.com.dravanor.dto.mergedproduct.SimpleProductDTO;
import cn.com.dravanor.loading.LoadingDialog;
import cn.com.dravanor.tasks.CommonDialogDealOnListener;
import cn.com.dravanor.tasks.MergedProductPulledTask;
import cn.com.dravanor.utils.IntentUtils;

import com.pullrefresh.view.PullToRefreshBase;
import com.pullrefresh.view.PullToRefreshListView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EshopFragment extends Fragment implements MergedProductPulledAdapter.MergedCallBack {

	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private LinkedList<SimpleProductDTO> mListItems;
	private List<SimpleProductDTO> totalList;
	private MergedProductPulledAdapter pulledAdapter;
	private LoadingDialog loadingDialog;
	private MergedProductDTO mergeProductDTO;
	//当页
	private int pageNo = 1;

	/**
	 * Created together with the fragment, so it posts to the looper of the thread that constructed
	 * it.
	 */
	private Handler handler = new Handler();

	private String requestUrl =	"http://api.shop.example/m/product";

	public static final String PARAM ="productId";

	private String productId =	null;
	
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_eshop_main, null);
		// init must run before initParams, because the load started there posts rows into
		// mListItems and notifies pulledAdapter, and init creates both.
		init(view);
		// 初始化参数
		initParams();
		showLoadingDialog();
		return view;
	}

	// 初始化方法
	private void init(View view) {
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.eshop_pullrefresh);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mListView = mPullRefreshListView.getRefreshableView();
		mListItems = new LinkedList<SimpleProductDTO>();
		pulledAdapter = new MergedProductPulledAdapter(mListItems, getActivity(), this, this);
		mListView.setAdapter(pulledAdapter);
	}

	private void initParams() {
		productId = 	getArguments().getString(PARAM);
		initDTO();
	}
	
	private void initDTO(){
		// A rebuilt view loads page 1 into its new list, so the next pull asks for page 2 again.
		pageNo = 1;
		AsyncTask<String, Integer, String> productTask = new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				String queryStr = params[0];
				map.put("id", queryStr);
				// Page 1 is fetched with the id passed as a parameter rather than in the URL; the
				// result is kept in the field so the posted runnable can read it.
				mergeProductDTO = RequestService.getMergeResultDTO("http://api.shop.example/m/product", map, MergedProductDTO.class);
				// When the request yields null, nothing is posted and the list stays empty, but
				// onPostExecute still hides the dialog.
				if (mergeProductDTO != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							Page<SimpleProductDTO> page = mergeProductDTO.getProductPage();
							if(page != null){
								List<SimpleProductDTO> temp = page.getResult();
								if(temp!=null && temp.size()>0){
									for (int j = 0; j < temp.size(); j++) {
										mListItems.add(temp.get(j));
									}
									pulledAdapter.notifyDataSetChanged();
								}
							}
						}
					});
				}			
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// Runs after the rows are posted, with or without a first page.
				//取消对话框
				if (loadingDialog != null) {
					loadingDialog.hide();
				}
			}
		};
		productTask.execute(productId);
	}
	
	/**
	 * 回调方法
	 */
	@Override
	public void click(View v) {
		// The tag must be an Integer index into mListItems; a missing tag or an out-of-range index
		// throws here.
		Integer position = (Integer) v.getTag();
		SimpleProductDTO clickDTO = mListItems.get(position);
		switch (v.getId()) {
		case R.id.go_to_buy:
			try {
				// Failures to open the browser are logged under open2shop and otherwise ignored.
				IntentUtils.openBrowserToDravanor(getActivity(),
						clickDTO.getDownUrl());
			} catch (Exception e) {
				Log.e("open2shop", e.getLocalizedMessage(), e);
			}
			break;
		case R.id.has_more://获取更多此线上商城的商品
			Map<String, Serializable> extraDataMap = new HashMap<String, Serializable>();
			// The whole clicked DTO is passed, so SimpleProductDTO has to remain Serializable to
			// fit this map.
			extraDataMap.put("SIMPLE_PRODUCT_DTO", clickDTO);
			IntentUtils.turnToActivity(getActivity(), MoreProductInOneMallActivity.class, extraDataMap);
			break;
		case R.id.item_product_detail:		//点击商品，跳转到商品详情
			String id = clickDTO.getId();
			String name = clickDTO.getName();
			String imgUrl = clickDTO.getImgDravanorUrl();
			String mallName = clickDTO.getMallName();
			float price = clickDTO.getPrice();
			String siteUrl = clickDTO.getDownUrl();
			IntentHelper.turnToSimpleProductActivity(getActivity(), id, name, imgUrl, mallName, price, siteUrl);
			break;
		default:
			break;
		}
		
	}

	// 上拉刷新事件
 	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Advanced before the request is made: after the first load pageNo is 1, so the first
			// pull asks for pageNo=2&id=<productId>.
			pageNo ++;
			requestUrl =	"http://api.shop.example/m/product"+"?pageNo=" + pageNo + "&id=" + productId;
			MergedProductPulledTask pullTask = new MergedProductPulledTask(mPullRefreshListView, 2, pulledAdapter, mListItems, totalList,
					requestUrl,new CommonDialogDealOnListener() {
				@Override
				public void sendBackParam(Object obj) {
					
				}
				@Override
				public void doBeforeRequest() {
					//启动加载loading
					showLoadingDialog();
				}
				@Override
				public void doAfterRequestReceied() {
					// The hide is posted so it runs on the handler's thread, whichever thread
					// makes this callback.
					handler.post(new Runnable() {
						@Override
						public void run() {
							//取消加载loading
							if (loadingDialog != null) {
								loadingDialog.hide();
							}
						}
					});
				}
			});
			pullTask.execute();
		}
	}; 
	
	private void showLoadingDialog() {
		// Posted rather than run directly; the dialog is created once over eshop_content_list and
		// then reused, so later calls only show it again.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(
							getActivity(),
							(ViewGroup) getActivity().findViewById(R.id.eshop_content_list));
					loadingDialog.show();
				} else {
					loadingDialog.show();
				}
			}
		});
	}
}
