/*
 * Stand-in for the pull-to-refresh list library, which is not served by any registry: a layout
 * around one scrollable view that asks for the next page when the user drags up at its end.
 */
package com.pullrefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The refresh type of a pull up at the end of the list: load the next page.
	 */
	public static final int REFRESH_TYPE_PULL_UP = 2;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final T refreshableView;
	private OnRefreshListener onRefreshListener;
	private boolean pullToRefreshEnabled = true;
	private boolean refreshing = false;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the view shows its last row, so a drag up asks for more.
	 */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		this.pullToRefreshEnabled = enabled;
	}

	public int getRefreshType() {
		return REFRESH_TYPE_PULL_UP;
	}

	/**
	 * Ends the refresh that a pull started, so the next pull can start another.
	 */
	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float pulled = downY - event.getY();
			if (pulled > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 3
					&& pullToRefreshEnabled && !refreshing && isReadyForPullUp()
					&& onRefreshListener != null) {
				refreshing = true;
				onRefreshListener.onRefresh();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
