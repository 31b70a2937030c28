/*
 * Serves popular products grouped by category name, paging through them locally instead of per
 * request. loadData fetches the whole grouped list from a fixed endpoint only when no non-empty
 * totalList was passed in. It then takes the group whose name equals type and slices the rows
 * after those already in linkedList. onPostExecute merges that slice by pullState, refreshes the
 * adapter and view, and notifies the listener.
 */
package cn.com.dravanor.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;

import cn.com.dravanor.activity.MainActivity;
import cn.com.dravanor.dto.ProductDTO;
import cn.com.dravanor.signature.clientservice.SignatureClient;
import cn.com.dravanor.utils.FastJSONUtils;

import com.pullrefresh.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PopularPulledTask extends AsyncTask<Void, Void, String> {
	private PullToRefreshListView pullToRefreshListView;
	private int pullState;
	private BaseAdapter baseAdapter;
	private LinkedList<ProductDTO> linkedList;
	private List<ProductDTO> totalList = null;
	/**
	 * Rows per slice after the first load. It is public, so a caller can change it before execute.
	 */
	public int pageSize = 10;
	private List<ProductDTO> addList;
	private String type;
	private MainActivity activity;
	private PopularPulledTaskOnListener popularPulledTaskOnListener;

	public PopularPulledTask(PullToRefreshListView pullToRefreshListView,
			int pullState, BaseAdapter baseAdapter,
			LinkedList<ProductDTO> linkedList, List<ProductDTO> totalList,
			MainActivity activity, String type,
			PopularPulledTaskOnListener popularPulledTaskOnListener) {
		this.pullToRefreshListView = pullToRefreshListView;
		this.pullState = pullState;
		this.baseAdapter = baseAdapter;
		this.linkedList = linkedList;
		this.totalList = totalList;
		this.type = type;
		this.activity = activity;
		this.popularPulledTaskOnListener = popularPulledTaskOnListener;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			if (popularPulledTaskOnListener != null) {
				popularPulledTaskOnListener.doBeforeRequest();
			}
			Thread.sleep(100);
			Log.e("PopularPulledTask", "popularPulledTaskOnListener.doBeforeRequest()");
			loadData();
		} catch (Exception e) {
			Log.e("PopularPulledTask", e.getMessage(), e);
		}
		return "PopularPulledTask";
	}

	@SuppressLint("NewApi")
	private void loadData() {
		// A fetched list is kept only in this task's field, so each new task given an empty
		// totalList requests again.
		if (totalList == null || totalList.size() == 0) {
			try {
				String json = SignatureClient
						.getResultByUriAndAppkeyAndAppsecret(
								"http://api.shop.example/m/hotCompare",
								"YOUR_APP_KEY", "YOUR_APP_SECRET");
				Log.i("jsondata_check", json);
				if ((json != null) && (!json.isEmpty())) {
					totalList = FastJSONUtils.toArray(json,
							ProductDTO.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
				activity.showToast(e.getLocalizedMessage());
			}
		}

		addList = new ArrayList<ProductDTO>();
		if (totalList != null) {
			// If no group matches type, tempList stays this empty list and nothing is added. A
			// matching group may yield null products, which the checks below skip.
			List<ProductDTO> tempList = new ArrayList<ProductDTO>();
			for (int j = 0; j < totalList.size(); j++) {
				ProductDTO dto = totalList.get(j);
				// type must be non-null. Otherwise the exception ends loadData with addList empty
				// and is only logged in doInBackground.
				if (type.equals(dto.getName())) {
					tempList = dto.getProducts();
					break;
				}
			}
			// With an empty list, the whole group is copied at once, not one page.
			if ((linkedList == null) || (linkedList.isEmpty())) {
				if (tempList != null) {
					for (int i = 0; i < tempList.size(); i++) {
						addList.add(tempList.get(i));
					}
				}
			} else if (tempList != null) {
				// 已有数据时只取下一页
				int start = linkedList.size();
				// Example: with 10 rows shown and 25 in the group, start is 10 and end is 20. With
				// 20 shown, end is clipped to 25. With 25 shown, the loop adds nothing.
				int end = start + pageSize;
				if (end > tempList.size()) {
					end = tempList.size();
				}
				for (int i = start; i < end; i++) {
					addList.add(tempList.get(i));
				}
			}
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
		if (popularPulledTaskOnListener != null) {
			popularPulledTaskOnListener.doAfterRequestReceied();
		}

		super.onPostExecute(result);
	}
}
