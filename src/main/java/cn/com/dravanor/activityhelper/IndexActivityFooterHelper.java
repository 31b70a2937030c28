/*
 * Wires the four-icon bottom navigation bar used by the index screens. It highlights the icon of
 * the current screen and gives every icon a click listener that opens the matching activity. A
 * caller passes its own activity and the view id of its own tab. The highlight switch and the
 * listener switch key on the same four ids, so an id outside them leaves every icon unhighlighted
 * but still clickable.
 */
package cn.com.dravanor.activityhelper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import cn.com.dravanor.R;
import cn.com.dravanor.activity.ClassificationActivity;
import cn.com.dravanor.activity.IndexSearchActivity;
import cn.com.dravanor.activity.MainActivity;
import cn.com.dravanor.activity.MyaccountActivity;
import cn.com.dravanor.utils.IntentUtils;

public class IndexActivityFooterHelper {

	/**
	 * Must run after the activity's content view is set, because all four icons are looked up by
	 * id in that layout.
	 */
	public static void initFooterEvent(Activity activity, int nowViewId) {
		ImageView home = (ImageView) activity.findViewById(R.id.indexpage);
		ImageView classification = (ImageView) activity.findViewById(R.id.indexclassify);
		ImageView search = (ImageView) activity.findViewById(R.id.indexsearch);
		ImageView myaccount = (ImageView) activity.findViewById(R.id.indexmyacount);
		
		View nowView = activity.findViewById(nowViewId);
		
		// Only the current tab gets its highlighted drawable, and the other three keep whatever
		// background the layout gives them. An unmatched id falls to default and changes nothing.
		switch (nowViewId) {
			case R.id.indexpage:
				nowView.setBackgroundResource(R.drawable.ic_menu_index_crt);
				break;
			case R.id.indexclassify:
				nowView.setBackgroundResource(R.drawable.ic_menu_classification_crt);
				break;
			case R.id.indexsearch:
				nowView.setBackgroundResource(R.drawable.ic_menu_magnifier_crt);
				break;
			case R.id.indexmyacount:
				nowView.setBackgroundResource(R.drawable.ic_menu_account_crt);
				break;

			default:
				break;
		}
		
		// Each icon gets its own listener instance. All four behave the same because onClick
		// dispatches on the clicked view's id, so tapping the current tab also calls
		// turnToActivity for the screen's own class.
		home.setOnClickListener(new IndexImageClickListner(activity));
		classification.setOnClickListener(new IndexImageClickListner(activity));
		search.setOnClickListener(new IndexImageClickListner(activity));
		myaccount.setOnClickListener(new IndexImageClickListner(activity));
	}
	
	/**
	 * Holds the activity only to launch from it. The target class is chosen from the id of the
	 * clicked view, and any other id is ignored.
	 */
	public static class IndexImageClickListner implements View.OnClickListener {
		private Activity activity;

		public IndexImageClickListner(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.indexpage:
				IntentUtils.turnToActivity(activity, MainActivity.class);
				break;
			case R.id.indexclassify:
				IntentUtils.turnToActivity(activity, ClassificationActivity.class);
				break;
			case R.id.indexsearch:
				IntentUtils.turnToActivity(activity, IndexSearchActivity.class);
				break;
			case R.id.indexmyacount:
				IntentUtils.turnToActivity(activity, MyaccountActivity.class);
				break;
			default:
				break;
			}
		}
	}

}
