package cn.com.dravanor.definecomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout subclass with no added behavior; the two-argument constructor allows inflation from
 * layout XML.
 */
public class SearchHeaderItem extends LinearLayout {

	public SearchHeaderItem(Context context) {
		super(context);
	}

	public SearchHeaderItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
