/*
 * Builds one centered TextView per category and colors it by comparing its position with the
 * static ClassificationActivity.clickPosition, which is read again on every getView call.
 */
package cn.com.dravanor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dravanor.activity.ClassificationActivity;
import cn.com.dravanor.dto.ClassificationDTO;
import cn.com.galvetia.utils.DisplayUtil;

import java.util.List;

/**
 * Rows of category names for the category screen; the row at ClassificationActivity.clickPosition
 * is highlighted.
 */
public class ClassificationAdapter extends BaseAdapter {

	private List<ClassificationDTO> classifications;
	private Context context;

	public ClassificationAdapter(List<ClassificationDTO> classifications, Context context) {
		this.classifications = classifications;
		this.context = context;
	}

	@Override
	public int getCount() {
		return classifications.size();
	}

	@Override
	public Object getItem(int position) {
		return classifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because getView only ever hands out TextViews it made itself.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			// Size and gravity are set only when a view is created, since a recycled view keeps
			// them; 48dp is 96 px at density 2.
			textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					DisplayUtil.dip2px(context, 48)));
			textView.setGravity(Gravity.CENTER);
		}
		textView.setText(classifications.get(position).getName());
		// Both branches set both colors, because a recycled view that was the highlighted row
		// would otherwise stay white; the highlight moves only when rows are redrawn after
		// clickPosition changes.
		if (position == ClassificationActivity.clickPosition) {
			textView.setBackgroundColor(Color.WHITE);
			textView.setTextColor(Color.parseColor("#CA1622"));
		} else {
			textView.setBackgroundColor(Color.parseColor("#EEEEEE"));
			textView.setTextColor(Color.parseColor("#333333"));
		}
		return textView;
	}
}
