/*
 * Runs one search request for the given URL on a background thread and merges the returned product
 * rows into the caller's linked list behind a pull-to-refresh view. The first response is also
 * stored on the search activity as its page parameter. onPostExecute merges the rows by pullState,
 * refreshes the adapter and view, and notifies the listener.
 */
package cn.com.dravanor.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;

import cn.com.dravanor.activity.SearchMainListActivity;
import cn.com.dravanor.dataservice.request.RequestService;
import cn.com.dravanor.dto.search.WebappProductDTO;
import cn.com.dravanor.dto.search.WebappSearchResultDTO;

import com.pullrefresh.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchResultPulledTask extends AsyncTask<Void, Void, String> {
	private PullToRefreshListView pullToRefreshListView;
	private int pullState;
	private BaseAdapter baseAdapter;
	private LinkedList<WebappProductDTO> linkedList;
	private List<WebappProductDTO> totalList = null;
	private int pageSize = 10;
	private List<WebappProductDTO> addList;
	private String url;
	private SearchMainListActivity activity;
	private SearchResultDealOnListener searchPulledTaskOnListener;

	public SearchResultPulledTask(PullToRefreshListView pullToRefreshListView,
			int pullState, BaseAdapter baseAdapter,
			LinkedList<WebappProductDTO> linkedList,
			List<WebappProductDTO> totalList, SearchMainListActivity activity,
			String url, SearchResultDealOnListener searchPulledTaskOnListener) {
		this.pullToRefreshListView = pullToRefreshListView;
		this.pullState = pullState;
		this.baseAdapter = baseAdapter;
		this.linkedList = linkedList;
		this.totalList = totalList;
		this.url = url;
		this.activity = activity;
		this.searchPulledTaskOnListener = searchPulledTaskOnListener;
	}

	/**
	 * doBeforeRequest runs on the worker thread. Exceptions from it or the pause are only logged,
	 * while loadData reports its own through a toast.
	 */
	@Override
	protected String doInBackground(Void... params) {
		try {
			if (searchPulledTaskOnListener != null) {
				searchPulledTaskOnListener.doBeforeRequest();
			}
			Thread.sleep(1000);
			loadData();
		} catch (Exception e) {

			Log.e("signatureclient", e.getMessage(), e);
		}
		return "StringTest";
	}

	@SuppressLint("NewApi")
	private void loadData() {
		try {
			WebappSearchResultDTO result = RequestService.getSearchResultDTO(
					url, null, WebappSearchResultDTO.class);
			if (result != null) {
				// Only the first non-null result is saved, since later tasks see a non-null page
				// parameter and leave it untouched.
				if (activity.getPageparam() == null) {
					activity.setPageparam(result);
				}
			}
			// An exception from the request leaves addList null, so nothing is merged. One after
			// this line, such as from a null product page, leaves it empty. Either way the message
			// goes to the activity's toast.
			addList = new ArrayList<WebappProductDTO>();
			if (result != null) {
				addList = result.getProductPage().getResult();
			}
		} catch (Exception e) {
			activity.showToast(e.getLocalizedMessage());
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// A pull down (state 1) puts the fetched rows at the head, a pull up (state 2) at the end.
		if (pullState == 1 && addList != null) {
			linkedList.addAll(0, addList);
		}
		if ((addList != null) && (!addList.isEmpty())) {
			if (pullState == 2) {
				for (int i = 0; i < addList.size(); i++) {
					linkedList.addLast(addList.get(i));
				}
			}
		}
		baseAdapter.notifyDataSetChanged();
		if (pullToRefreshListView != null) {
			pullToRefreshListView.onRefreshComplete();
		}
		if (searchPulledTaskOnListener != null) {
			searchPulledTaskOnListener.doAfterRequestReceied();
		}
		super.onPostExecute(result);
	}
}
