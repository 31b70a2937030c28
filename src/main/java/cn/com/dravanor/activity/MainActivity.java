/*
 * Home screen that pages two fragments (most popular, most discount) in a ViewPager under
 * clickable tab titles with a sliding underline bar. onCreate asks Umeng to check for updates,
 * sizes the bar, builds the pager, wires the footer and the header search box, and registers a
 * NetReceiver for connectivity changes, which onDestroy unregisters. Scrolling a page animates the
 * bar and selecting a page recolors the titles; a tab click sets the page directly. Back hides the
 * search overlay if it is open; otherwise it takes two presses within two seconds to exit.
 */
package cn.com.dravanor.activity;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dravanor.R;
import cn.com.dravanor.activityhelper.IndexActivityFooterHelper;
import cn.com.dravanor.adapter.IndexFragmentPagerAdapter;
import cn.com.dravanor.definecomponent.IndexViewPager;
import cn.com.dravanor.fragment.MostDiscountFragment;
import cn.com.dravanor.fragment.MostPopularFragment;
import cn.com.dravanor.service.NetReceiver;
import cn.com.dravanor.service.SearchPluginService;

import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MainActivity extends BaseFragmentActivity {
	private TextView view1, view2, view3;
	private ArrayList<Fragment> fragmentList;
	/**
	 * Static: shared by all instances and reachable as MainActivity.viewPager; each onCreate
	 * overwrites it with the pager of the newest instance.
	 */
	public static IndexViewPager viewPager;
	private TextView barText;
	private int currIndex;
	/**
	 * Number of visible tabs. The bar width is the screen width divided by this, and the third
	 * title is hidden to match.
	 */
	private int tabNums = 2;
	private int textlabelfocuscolor = Color.parseColor("#CA1622");
	private int textlabelunfocuscolor = Color.parseColor("#666666");
	private SearchPluginService searchPluginService;

	NetReceiver netReceiver = new NetReceiver();
	IntentFilter mfilter = new IntentFilter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		// With false, the update check may run on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		
		initTextViews();
		initBarText();
		initViewPager();
		
		IndexActivityFooterHelper.initFooterEvent(MainActivity.this, R.id.indexpage);
		
		initSearchPlugin();

		mfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		MainActivity.this.registerReceiver(netReceiver, mfilter);

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(netReceiver);
		super.onDestroy();
	}

	private void initSearchPlugin() {
		EditText searchEditText = (EditText) findViewById(R.id.header_search_editer);
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
		searchPluginService = SearchPluginService.regist(this, searchEditText);
	}

	/** 初始化那三个标题 */
	private void initTextViews() {
		view1 = (TextView) findViewById(R.id.index_tab1);
		view2 = (TextView) findViewById(R.id.index_tab2);
		view3 = (TextView) findViewById(R.id.index_tab3);

		view1.setOnClickListener(new OnTabTitleClickListener(0));
		view2.setOnClickListener(new OnTabTitleClickListener(1));
		view3.setOnClickListener(new OnTabTitleClickListener(2));

		view1.setTextColor(textlabelfocuscolor);
		// The third title stays in the layout but hidden, since only two fragments are paged.
		view3.setVisibility(View.GONE);
	}

	/** 初始化滚动条 */
	private void initBarText() {
		barText = (TextView) findViewById(R.id.cursor);
		Display currDisplay = getWindow().getWindowManager()
				.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		currDisplay.getMetrics(metrics);

		// For example, a 1080-pixel-wide screen gives a 540-pixel bar, one tab wide.
		int tabLineLength = metrics.widthPixels / tabNums;
		ViewGroup.LayoutParams layout = barText.getLayoutParams();
		layout.width = tabLineLength;
		barText.setLayoutParams(layout);
	}

	/** 初始化ViewPager */
	private void initViewPager() {
		// 得到viewpager
		viewPager = (IndexViewPager) findViewById(R.id.viewpager);
		// 把fragment添放到List集合里面
		fragmentList = new ArrayList<Fragment>();
		
		MostPopularFragment mostPopularFragment = new MostPopularFragment();
		Fragment mostDiscount = new MostDiscountFragment();
		fragmentList.add(mostPopularFragment);
		fragmentList.add(mostDiscount);
		

		// 给ViewPager设置适配器
		viewPager.setOffscreenPageLimit(fragmentList.size());
		IndexFragmentPagerAdapter indexMyFragmentPagerAdapter = new IndexFragmentPagerAdapter(
				this.getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(indexMyFragmentPagerAdapter);
		// 设置当前页为第一页
		viewPager.setCurrentItem(0);
		viewPager
				.setOnPageChangeListener(new IndexTabPageChangeListener());
	}

	public class OnTabTitleClickListener implements View.OnClickListener {
		private int index = 0;

		public OnTabTitleClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
			changeLabelColor(index);
		}

	}

	/**
	 * X position where the last bar animation ended; each new animation starts here so the bar
	 * moves without jumping.
	 */
	private int previousOffset = 0;

	private void changeLabelColor(int position) {
		switch (position) {
		case 0:
			view1.setTextColor(textlabelfocuscolor);
			view2.setTextColor(textlabelunfocuscolor);
			view3.setTextColor(textlabelunfocuscolor);
			break;

		case 1:
			view2.setTextColor(textlabelfocuscolor);
			view1.setTextColor(textlabelunfocuscolor);
			view3.setTextColor(textlabelunfocuscolor);
			break;

		case 2:
			view3.setTextColor(textlabelfocuscolor);
			view1.setTextColor(textlabelunfocuscolor);
			view2.setTextColor(textlabelunfocuscolor);
			break;
		}
	}

	public class IndexTabPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// currIndex == position means dragging toward the next page: with a 540-pixel bar,
			// currIndex 0 and offset 0.5 give 270. currIndex > position means dragging back:
			// currIndex 1, position 0 and offset 0.25 give 540 - 540*0.75 = 135. Any other case
			// leaves 0.
			int scrollPosition = 0;
			if (currIndex == position) {
				scrollPosition = (int) (barText.getWidth() * currIndex + barText
						.getWidth() * positionOffset);
			} else if (currIndex > position) {
				scrollPosition = (int) (barText.getWidth() * currIndex - barText
						.getWidth() * (1 - positionOffset));
			}
			TranslateAnimation animation = new TranslateAnimation(
					previousOffset, scrollPosition, 0, 0);
			// fillAfter keeps the bar at its end position after the 300 ms run; without it the bar
			// would return to its layout position.
			animation.setFillAfter(true);
			animation.setDuration(300);
			animation.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// Recolors the titles for the scroll's left-hand page once the slide finishes.
					changeLabelColor(position);
				}
			});
			barText.startAnimation(animation);
			previousOffset = scrollPosition;
		}

		public void onPageSelected(int position) {
			// Stored before recoloring so the next onPageScrolled measures from the newly selected
			// page.
			currIndex = position;
			changeLabelColor(position);
		}
	}

	@Override
	public void onBackPressed() {
		if (searchPluginService.isShowing()) {
			searchPluginService.hide();
		} else {
			super.onBackPressed();
		}
	}
	
	private long exitTime = 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕捉返回事件按钮
		// With the search overlay open, back goes on to onBackPressed, which hides it.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN) && !searchPluginService.isShowing()) {
			// exitTime starts at 0, so the first back press always shows the hint. Presses at 10.0
			// s and 11.5 s exit, while presses at 10.0 s and 12.5 s only show the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) // 如果两次按键时间间隔大于2000毫秒，则不退出
			{
				Toast.makeText(MainActivity.this, R.string.exit_hint,Toast.LENGTH_SHORT).show();// 提示用户
				exitTime = System.currentTimeMillis();// 更新exitTime
			} else {
				finish();// 否则退出程序
				// Killing the process after finish ends everything else running in this app's
				// process along with this activity.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
