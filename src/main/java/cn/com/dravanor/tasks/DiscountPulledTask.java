/*
 * Fetches one batch of discounted products from the given URL on a background thread and merges it
 * into the caller's linked list behind a pull-to-refresh view. loadData parses the response's
 * "result" array into addList. onPostExecute, on the UI thread, places addList by pullState,
 * refreshes the adapter, ends the refresh animation and notifies the listener. The caller owns the
 * list and adapter, and this task changes the list in place.
 */
package cn.com.dravanor.tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;

import cn.com.dravanor.activity.MainActivity;
import cn.com.dravanor.dto.ReduceProductDTO;
import cn.com.dravanor.signature.clientservice.SignatureClient;
import cn.com.dravanor.utils.FastJSONUtils;

import com.pullrefresh.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscountPulledTask extends AsyncTask<Void, Void, String> {
	private PullToRefreshListView pullToRefreshListView;
	private int pullState;
	private BaseAdapter baseAdapter;
	private LinkedList<ReduceProductDTO> linkedList;
	private List<ReduceProductDTO> addList;
	private int pageSize = 24;
	private String url;
	private MainActivity activity;
	private CommonDialogDealOnListener searchPulledTaskOnListener;

	public DiscountPulledTask(PullToRefreshListView pullToRefreshListView,
			int pullState, BaseAdapter baseAdapter,
			LinkedList<ReduceProductDTO> linkedList, String url,
			MainActivity activity,
			CommonDialogDealOnListener searchPulledTaskOnListener) {
		this.pullToRefreshListView = pullToRefreshListView;
		this.pullState = pullState;
		this.baseAdapter = baseAdapter;
		this.linkedList = linkedList;
		this.url = url;
		this.activity = activity;
		this.searchPulledTaskOnListener = searchPulledTaskOnListener;
	}

	/**
	 * doBeforeRequest runs here on the worker thread, not the UI thread. Exceptions from it or the
	 * one-second pause are only logged, and the returned string only reaches onPostExecute.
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
	 * addList stays null when the response is empty or any step throws, so onPostExecute leaves
	 * the list unchanged. Failures are shown through the activity's toast.
	 */
	private void loadData() {
		try {
			String json = SignatureClient.getResultByUriAndAppkeyAndAppsecret(
					url, "YOUR_APP_KEY", "YOUR_APP_SECRET");
			Log.i("jsondata_check", json);
			if (json != null && !"".equals(json)) {
				JSONArray resultJsonArray = null;
				try {
					JSONObject jsonobject = new JSONObject(json);
					resultJsonArray = jsonobject.getJSONArray("result");
				} catch (Exception e) {
					// A malformed body or a missing "result" key becomes one generic exception,
					// whose message the outer catch shows.
					throw new Exception("数据返回错误！");
				}
				addList = new ArrayList<ReduceProductDTO>();
				if (resultJsonArray != null) {
					String resultjsonstring = resultJsonArray.toString();
					List<ReduceProductDTO> resultList = FastJSONUtils.toArray(
							resultjsonstring, ReduceProductDTO.class);
					for (int i = 0; i < resultList.size(); i++) {
						addList.add(resultList.get(i));
					}
				}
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
		// A pull-up with an empty batch changes nothing. Any other pullState value merges nothing
		// but still refreshes the adapter and ends the refresh.
		if (pullState == 2) {
			if (addList != null && !addList.isEmpty()) {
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
