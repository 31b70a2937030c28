/*
 * Loads one page of user comments from the given URL on a background thread and merges them into
 * the caller's linked list behind a pull-to-refresh view. It also reports the total page count.
 * loadData reads both the rows and that count from the response's comment page. onPostExecute
 * merges the rows by pullState, refreshes the adapter and view, then hands the listener the count
 * before its completion callback.
 */
package cn.com.dravanor.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;

import cn.com.dravanor.commons.Page;
import cn.com.dravanor.dataservice.request.RequestService;
import cn.com.dravanor.dto.usercomment.CommentDTO;
import cn.com.dravanor.dto.usercomment.CommentsAllDTO;

import com.pullrefresh.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserCommentPulledTask extends AsyncTask<Void, Void, String> {
	private PullToRefreshListView pullToRefreshListView;
	private int pullState;
	private BaseAdapter baseAdapter;
	private LinkedList<CommentDTO> linkedList;
	private List<CommentDTO> totalList = null;
	private int pageSize = 10;
	/**
	 * Starts at 1 and stays so when the response or its comment page is null.
	 */
	private int maxPage = 1;
	private List<CommentDTO> addList;
	private String url;
	private CommonDialogDealOnListener searchPulledTaskOnListener;

	public UserCommentPulledTask(PullToRefreshListView pullToRefreshListView,
			int pullState, BaseAdapter baseAdapter,
			LinkedList<CommentDTO> linkedList, List<CommentDTO> totalList,
			String url, CommonDialogDealOnListener searchPulledTaskOnListener) {
		this.pullToRefreshListView = pullToRefreshListView;
		this.pullState = pullState;
		this.baseAdapter = baseAdapter;
		this.linkedList = linkedList;
		this.totalList = totalList;
		this.url = url;
		this.searchPulledTaskOnListener = searchPulledTaskOnListener;
	}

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
	 * Exceptions here are not caught locally and reach doInBackground's log. One from the request
	 * leaves addList null, so nothing is merged. A null result or page leaves it empty, and a
	 * page's result list may itself be null.
	 */
	@SuppressLint("NewApi")
	private void loadData() {
		CommentsAllDTO result = RequestService.getUserCommentDTO(url, null,
				CommentsAllDTO.class);
		addList = new ArrayList<CommentDTO>();
		if (result != null) {
			Page<CommentDTO> page = result.getComments();
			if (page != null) {
				maxPage = page.getTotalPages();
				addList = page.getResult();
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
		// maxPage goes out as a boxed Integer through sendBackParam before doAfterRequestReceied,
		// so the listener already holds the count when completion runs.
		if (searchPulledTaskOnListener != null) {
			// 把最大页数传给监听者
			searchPulledTaskOnListener.sendBackParam(maxPage);
			searchPulledTaskOnListener.doAfterRequestReceied();
		}

		super.onPostExecute(result);
	}

}
