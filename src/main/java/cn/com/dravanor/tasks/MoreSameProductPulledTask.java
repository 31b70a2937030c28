/*
 * Loads a page of product entries, parsed as a merged-product result, from the given URL on a
 * worker thread. It merges them into the caller's linked list behind a pull-to-refresh view.
 * doInBackground calls the listener, waits one second and runs loadData. onPostExecute places the
 * rows according to pullState, refreshes the adapter, ends the refresh animation and calls the
 * listener's completion hook.
 */
package cn.com.dravanor.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;

import cn.com.dravanor.dataservice.request.RequestService;
import cn.com.dravanor.dto.mergedproduct.MergedProductDTO;
import cn.com.dravanor.dto.mergedproduct.SimpleProductDTO;

import com.pullrefresh.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MoreSameProductPulledTask extends AsyncTask<Void, Void, String> {
	private PullToRefreshListView pullToRefreshListView;
	private int pullState;
	private BaseAdapter baseAdapter;
	private LinkedList<SimpleProductDTO> linkedList;
	private List<SimpleProductDTO> totalList = null;
	private List<SimpleProductDTO> addList;
	private String url;
	private CommonDialogDealOnListener searchPulledTaskOnListener;

	public MoreSameProductPulledTask(PullToRefreshListView pullToRefreshListView,
			int pullState, BaseAdapter baseAdapter,
			LinkedList<SimpleProductDTO> linkedList,
			List<SimpleProductDTO> totalList, String url,
			CommonDialogDealOnListener searchPulledTaskOnListener) {
		this.pullToRefreshListView = pullToRefreshListView;
		this.pullState = pullState;
		this.baseAdapter = baseAdapter;
		this.linkedList = linkedList;
		this.totalList = totalList;
		this.url = url;
		this.searchPulledTaskOnListener = searchPulledTaskOnListener;
	}

	/**
	 * doBeforeRequest runs off the UI thread here. Any exception from it, the pause or loadData is
	 * only logged.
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

	/**
	 * An exception from the request leaves addList null and nothing is merged. One after the empty
	 * list is made, such as from a null product page, leaves it empty. A non-null result replaces
	 * addList with its page's result list, which may be null.
	 */
	@SuppressLint("NewApi")
	private void loadData() {
		MergedProductDTO result = RequestService.getMergeResultDTO(url, null,MergedProductDTO.class);
		addList = new ArrayList<SimpleProductDTO>();
		if (result != null) {
			addList = result.getProductPage().getResult();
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
