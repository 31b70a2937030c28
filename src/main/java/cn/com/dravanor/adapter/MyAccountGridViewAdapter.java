/*
 * Serves the fixed ENTRIES labels to the account grid, each as an 80dp-high centered TextView;
 * getItem returns the label and getItemId the position.
 */
package cn.com.dravanor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dravanor.R;
import cn.com.galvetia.utils.DisplayUtil;

/**
 * The entries of the account screen's grid, one cell each.
 */
public class MyAccountGridViewAdapter extends BaseAdapter {

	/**
	 * Array order is grid order, so a position from the grid indexes this array directly.
	 */
	private static final String[] ENTRIES = { "我的收藏", "浏览记录", "降价提醒", "我的评价", "意见反馈", "关于我们" };

	private Context context;

	public MyAccountGridViewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return ENTRIES.length;
	}

	@Override
	public Object getItem(int position) {
		return ENTRIES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		// Height, gravity and text color are the same for every cell, so they are set once when a
		// view is made and survive recycling; only the text changes per position.
		if (textView == null) {
			textView = new TextView(context);
			textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					DisplayUtil.dip2px(context, 80)));
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(context.getResources().getColor(R.color.btn_font_color));
		}
		textView.setText(ENTRIES[position]);
		return textView;
	}
}
