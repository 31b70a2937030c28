/*
 * Adds nothing to ViewPager; both constructors pass straight through, so it behaves exactly like
 * the stock pager wherever it is used.
 */
package cn.com.dravanor.definecomponent;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the tabbed screens. The two-argument constructor lets it be inflated from XML.
 */
public class IndexViewPager extends ViewPager {

	public IndexViewPager(Context context) {
		super(context);
	}

	public IndexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
