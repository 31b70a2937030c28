/*
 * Stand-in for the pull-to-refresh list library, which is not served by any registry: the list
 * form of PullToRefreshBase, holding a plain ListView.
 */
package com.pullrefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView list = getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		return adapter == null || adapter.isEmpty() || list.getLastVisiblePosition() >= adapter.getCount() - 1;
	}
}
