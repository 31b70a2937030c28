/*
 * Shows a single product read from the intent under PARAM_KEY. It fills the image, name, price and
 * mall, and draws a price trend chart for the product's numeric id. It builds a two-page pager
 * with parameters and comments through the inner TabView. It also wires a back button, a buy
 * button that opens the product's site URL in a browser, and a button that searches by the
 * product's name. TabView owns the tab labels, a cursor half the screen wide and the pager. Its
 * page listener keeps its own current page and cursor offset, and after each selection it resizes
 * the comment list.
 */
package cn.com.dravanor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dravanor.R;
import cn.com.dravanor.activityhelper.IntentHelper;
import cn.com.dravanor.adapter.IndexFragmentPagerAdapter;
import cn.com.dravanor.dto.ProductDTO;
import cn.com.dravanor.fragment.ProductParamFragment;
import cn.com.dravanor.fragment.UserCommentFragment;
import cn.com.dravanor.service.PriceTrendService;
import cn.com.dravanor.utils.IntentUtils;

import com.bumptech.glide.Glide;
import com.pullrefresh.view.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductSingleActivity extends BaseFragmentActivity {

	public static final String PARAM_KEY = "product_single";

	private ProductDTO productDTO = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Serializable serializable = getIntent().getSerializableExtra(PARAM_KEY);
		this.setContentView(R.layout.layout_product_single);
		// Every later init step reads productDTO, so this cast must come before them.
		this.productDTO = (ProductDTO) serializable;
		this.initBaseInfo();
		this.initPriceTrends();
		new TabView().init();
		this.initBtnsEvent();
	}

	private void initPriceTrends() {
		// The id string must parse as a decimal long, otherwise Long.valueOf throws
		// NumberFormatException.
		PriceTrendService.setLineChart(this,Long.valueOf(this.productDTO.getId()));
	}

	private void initBaseInfo() {
		ImageView productImage = (ImageView) findViewById(R.id.product_image);
		TextView productName = (TextView)findViewById(R.id.product_name);
		TextView productPrice = (TextView)findViewById(R.id.product_price);
		TextView productMall = (TextView)findViewById(R.id.product_mall);
		
		Glide.with(ProductSingleActivity.this)
		.load(this.productDTO.getImageUrl()).centerCrop()
		.placeholder(R.drawable.loading).crossFade().into(productImage);
				
		productName.setText(this.productDTO.getName());
		productPrice.setText(String.valueOf(this.productDTO.getPrice()));
		productMall.setText(this.productDTO.getMallName());
	}

	private void initBtnsEvent() {
		ImageView backBtn = (ImageView) findViewById(R.id.sm_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ProductSingleActivity.this.onBackPressed();
			}
		});
		TextView goBuyBtn = (TextView)findViewById(R.id.sm_go_buy_btn);
		goBuyBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					// A failure to open the browser is printed and otherwise ignored.
					IntentUtils.openBrowserToDravanor(ProductSingleActivity.this, ProductSingleActivity.this.productDTO.getSiteUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		TextView textView = (TextView)findViewById(R.id.sm_all_search_btn);
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Starts a search using the product's name as the query.
					IntentHelper.turnToSearchActivity(ProductSingleActivity.this, ProductSingleActivity.this.productDTO.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * An inner class that uses the activity's views and productDTO, so it is created only after
	 * setContentView and after productDTO is set.
	 */
	private class TabView {

		private TextView view1;
		private TextView view2;
		private TextView barText;
		private ArrayList<Fragment> fragmentList;
		private ViewPager viewPager;

		private int textlabelfocuscolor = Color.parseColor("#CA1622");
		private int textlabelunfocuscolor = Color.parseColor("#666666");
		/**
		 * For example, on a 1080 px wide screen the cursor becomes 540 px, the width of one tab.
		 */
		private int tabNums = 2;

		public void init() {
			this.initTextTitle();
			this.initBarText();
			this.initPropertiesAndComments();
		}

		private void initTextTitle() {
			this.view1 = (TextView) findViewById(R.id.merge_tab1);
			this.view2 = (TextView) findViewById(R.id.merge_tab2);
			this.view1.setOnClickListener(new TabView.OnTabTitleClickListener(
					0));
			this.view2.setOnClickListener(new TabView.OnTabTitleClickListener(
					1));
			// Tab 0 starts highlighted to match page 0, which initPropertiesAndComments selects.
			this.view1.setTextColor(textlabelfocuscolor);
		}

		private void initBarText() {
			this.barText = (TextView) findViewById(R.id.cursor);
			Display display = getWindow().getWindowManager()
					.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			int linewidth = dm.widthPixels / tabNums;
			ViewGroup.LayoutParams linearparams = barText.getLayoutParams();
			linearparams.width = linewidth;
			this.barText.setLayoutParams(linearparams);
		}

		private void initPropertiesAndComments() {
			this.viewPager = (ViewPager) findViewById(R.id.detail_viewpager);
			this.fragmentList = new ArrayList<Fragment>();
			// The parameters fragment gets the id through its constructor, which keeps it in its
			// arguments; the comments fragment gets the Bundle.
			Fragment fragProperties = new ProductParamFragment(
					productDTO.getId(), true);
			UserCommentFragment fragComments = new UserCommentFragment();
			Bundle bundle = new Bundle();
			bundle.putString("productId",
					productDTO.getId());
			fragComments.setArguments(bundle);
			fragmentList.add(fragProperties);
			fragmentList.add(fragComments);
			// A limit of 2 keeps both fragments alive, so the comment list stays in the pager's
			// view tree.
			viewPager.setOffscreenPageLimit(2);
			viewPager.setAdapter(new IndexFragmentPagerAdapter(
					ProductSingleActivity.this.getSupportFragmentManager(),
					fragmentList));
			viewPager.setCurrentItem(0);
			// The listener gets the pager so it can find the comment list inside it after each
			// selection.
			viewPager
					.setOnPageChangeListener(new TabPageChangeListener(
							viewPager));
		}

		private void changeLabelColor(int position) {
			switch (position) {
			case 0:
				this.view1.setTextColor(textlabelfocuscolor);
				this.view2.setTextColor(textlabelunfocuscolor);
				break;
			case 1:
				this.view2.setTextColor(textlabelfocuscolor);
				this.view1.setTextColor(textlabelunfocuscolor);
				break;
			}
		}

		private class OnTabTitleClickListener implements View.OnClickListener {

			private int index = 0;

			public OnTabTitleClickListener(int index) {
				this.index = index;
			}

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(this.index);
				// Calls the listener's own copy of changeLabelColor, which sets the same colors as
				// TabView's.
				this.changeLabelColor(index);
			}

			private void changeLabelColor(int position) {
				switch (position) {
				case 0:
					view1.setTextColor(textlabelfocuscolor);
					view2.setTextColor(textlabelunfocuscolor);
					break;
				case 1:
					view2.setTextColor(textlabelfocuscolor);
					view1.setTextColor(textlabelunfocuscolor);
					break;
				}
			}
		}

		public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
			
			private ViewPager viewPager;
			/**
			 * Last selected page; the listener keeps it separately from the tab click handler.
			 */
			private int currIndex;
			private int previousOffset = 0;
			
			public TabPageChangeListener(ViewPager viewPager) {
				this.viewPager = viewPager;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(final int position, float offset,
					int offsetPixels) {
				int realOffset = 0;
				// For example, with a width of 540: currIndex 0 and offset 0.4 put the cursor at
				// 216. currIndex 1, position 0 and offset 0.8 put it at 540 - 0.2 * 540 = 432.
				if (currIndex == position) {
					realOffset = (int) (currIndex * barText.getWidth() + barText
							.getWidth() * offset);
				} else if (currIndex > position){
					realOffset = (int) (currIndex * barText.getWidth() - (1-offset) * barText
							.getWidth());
				}
				TranslateAnimation translateAnimation = new TranslateAnimation(previousOffset, realOffset, 0, 0);
				translateAnimation.setFillAfter(true);/* 当前View停在动画最后一帧 */
				translateAnimation.setDuration(300);/* 动画持续的时间 */
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
					@Override
					public void onAnimationEnd(Animation arg0) {
						// Labels are recolored for the scrolled position once the slide finishes.
						TabView.this.changeLabelColor(position);
					}
				});
				barText.startAnimation(translateAnimation);
				previousOffset = realOffset;
			}
			@Override
			public void onPageSelected(int position) {
				currIndex = position;
				TabView.this.changeLabelColor(position);
				// Runs after every selection, including a return to the parameters page.
				this.adapterCommentsFragmentHeight();
			}
			
			// Stretch the comment list so every row fits inside the pager
			private void adapterCommentsFragmentHeight() {
				// Searches the pager's child views, so the comments fragment's view must already
				// be attached.
				PullToRefreshListView pullToRefershListView = (PullToRefreshListView)this.viewPager.findViewById(R.id.comment_pullrefresh);
				ListView lv = pullToRefershListView.getRefreshableView();
				ViewGroup.LayoutParams parmas = lv.getLayoutParams();
				// Assumes a fixed 150 px per row, so 10 comments give a height of 1500 px whatever
				// the real row height is.
				parmas.height = lv.getCount() * 150;
				lv.setLayoutParams(parmas);
			}
		}
	}
}
