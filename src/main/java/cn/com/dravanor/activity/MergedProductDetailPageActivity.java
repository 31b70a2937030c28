/*
 * Shows one product handed over in the intent extras, then a three-page pager with stores,
 * parameters and comments below it. initView fills the header and keeps the product in paramObj,
 * which initViewPager reads for the id, so these calls must run in that order. Tab clicks and page
 * changes both recolor the three labels through changeLabelColor. While the pager scrolls, a
 * cursor view the width of one tab slides under the labels. currIndex and previousOffset are
 * shared between onPageSelected and onPageScrolled to place it.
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
import android.widget.TextView;

import cn.com.dravanor.R;
import cn.com.dravanor.adapter.IndexFragmentPagerAdapter;
import cn.com.dravanor.definecomponent.IndexViewPager;
import cn.com.dravanor.dto.ProductDTO;
import cn.com.dravanor.fragment.EshopFragment;
import cn.com.dravanor.fragment.ProductParamFragment;
import cn.com.dravanor.fragment.UserCommentFragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MergedProductDetailPageActivity extends BaseFragmentActivity {

	public static final String PRODUCT_OBJ = "productDTO";

	/**
	 * This screen's pager; OnTabTitleClickListener reaches it through this field.
	 */
	public IndexViewPager viewPager;

	private ImageView imageRetureBack;

	private ArrayList<Fragment> fragmentList;
	private TextView view1;
	private TextView view2;
	private TextView view3;
	private TextView barText;
	/**
	 * Divides the screen width to size the cursor, so it must match the number of tab labels and
	 * fragments.
	 */
	private int tabNums = 3;

	private int textlabelfocuscolor = Color.parseColor("#CA1622");
	private int textlabelunfocuscolor = Color.parseColor("#666666");

	/**
	 * Last page reported by onPageSelected; onPageScrolled measures the cursor position from it.
	 */
	private int currIndex;
	/**
	 * X offset where the last cursor animation ended, used as the start of the next one.
	 */
	private int previousOffset = 0;

	// product basic info
	private TextView item_title;
	private TextView item_price;
	private TextView item_mall_num;
	private TextView item_comment_num;
	private String imageUrl;
	private ImageView img;
	/**
	 * Stays null unless the PRODUCT_OBJ extra is a ProductDTO.
	 */
	private Object paramObj = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_detail_mergedproduct_main);
		this.initView();
		this.initTextViews();
		this.initBarText();
		this.initViewPager();
	}

	private void initView() {
		this.item_title = (TextView) findViewById(R.id.item_title);
		this.item_price = (TextView) findViewById(R.id.item_price);
		this.item_mall_num = (TextView) findViewById(R.id.item_mall_num);
		this.item_comment_num = (TextView) findViewById(R.id.item_comment_num);
		this.img = (ImageView) findViewById(R.id.image);

		this.imageRetureBack = (ImageView) findViewById(R.id.sm_back_btn);
		
		this.imageRetureBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MergedProductDetailPageActivity.this.onBackPressed();
			}
		});
		
		// The extra may be of any type; only a ProductDTO fills the header and sets paramObj.
		Object obj = getIntent().getExtras().get(MergedProductDetailPageActivity.PRODUCT_OBJ);
		if (obj instanceof ProductDTO) {
			this.paramObj = obj;
			this.item_title.setText(((ProductDTO) obj).getName());
			this.item_price.setText(((ProductDTO) obj).getPrice() + "元");
			this.item_mall_num.setText("共"+((ProductDTO) obj).getMallTotal()+"个商城在售");
			// Appending "" turns the number into text; setText with a bare int would look it up as
			// a string resource id.
			this.item_comment_num.setText(((ProductDTO)obj).getCommentTotal()+"");
			this.imageUrl = ((ProductDTO)obj).getImageUrl();
			Glide.with(MergedProductDetailPageActivity.this).load(this.imageUrl)
					.centerCrop().placeholder(R.drawable.loading).crossFade()
					.into(this.img);
		}
	}

	private void initTextViews() {
		view1 = (TextView) findViewById(R.id.merge_tab1);
		view2 = (TextView) findViewById(R.id.merge_tab2);
		view3 = (TextView) findViewById(R.id.merge_tab3);
		view1.setOnClickListener(new OnTabTitleClickListener(0));
		view2.setOnClickListener(new OnTabTitleClickListener(1));
		view3.setOnClickListener(new OnTabTitleClickListener(2));
		// Tab 0 starts highlighted to match page 0, which initViewPager selects.
		view1.setTextColor(textlabelfocuscolor);
	}

	private void initBarText() {
		barText = (TextView) findViewById(R.id.cursor);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Integer division, so a 1080 px wide screen gives a 360 px cursor.
		int linewidth = dm.widthPixels / tabNums;
		ViewGroup.LayoutParams linearparams = barText.getLayoutParams();
		linearparams.width = linewidth;
		barText.setLayoutParams(linearparams);
	}

	/**
	 * Positions outside 0 to 2 leave all label colors unchanged.
	 */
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

	private void initViewPager() {
		viewPager = (IndexViewPager) findViewById(R.id.detail_viewpager);
		fragmentList = new ArrayList<Fragment>();
		String productId = ((ProductDTO)this.paramObj).getId();
		Fragment storesFragment = new EshopFragment();
		Fragment propertiesFragment = new ProductParamFragment(productId,false);
		Fragment commentsFragment = new UserCommentFragment();

		// One Bundle is shared by all three fragments. It replaces the arguments that
		// ProductParamFragment's constructor made; the isSimpleProduct it lacks reads as false.
		Bundle bundle = new Bundle();
		bundle.putString("productId", String.valueOf(((ProductDTO)this.paramObj).getId()));
		storesFragment.setArguments(bundle);
		propertiesFragment.setArguments(bundle);
		commentsFragment.setArguments(bundle);

		fragmentList.add(storesFragment);
		fragmentList.add(propertiesFragment);
		fragmentList.add(commentsFragment);
		
		// A limit of 3 with three pages keeps every fragment alive instead of recreating it when
		// swiped away.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new IndexFragmentPagerAdapter(
				this.getSupportFragmentManager(), fragmentList));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new IndexTabPageChangeListener());
	}

	/**
	 * tabtitle click event
	 */
	public class OnTabTitleClickListener implements View.OnClickListener {
		private int index = 0;

		public OnTabTitleClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Recolors right away instead of waiting for the page change callback.
			viewPager.setCurrentItem(index);
			changeLabelColor(index);
		}
	}

	public class IndexTabPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(final int position, float offset,
				int offsetPixels) {
			int realOffset = 0;
			// While dragging right from the settled page, the cursor follows the fraction. For
			// example, with currIndex 0, offset 0.5 and width 360, the cursor sits at 180. When
			// the left page is below currIndex, it moves back from the settled slot. For example,
			// with currIndex 1, position 0 and offset 0.25, the cursor sits at 360 - 0.75 * 360 =
			// 90.
			if (currIndex == position) {
				realOffset = (int) (currIndex * barText.getWidth() + barText
						.getWidth() * offset);
			} else if (currIndex > position){
				realOffset = (int) (currIndex * barText.getWidth() - (1-offset) * barText
						.getWidth());
			}
			
			// Animates only along X, from where the previous animation left the cursor.
			TranslateAnimation translateAnimation = new TranslateAnimation(previousOffset, realOffset, 0, 0);
			translateAnimation.setFillAfter(true); /* 当前View停在动画最后一帧 */
			translateAnimation.setDuration(300); /* 动画持续的时间 */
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
					changeLabelColor(position);
				}
			});
			barText.startAnimation(translateAnimation);
			// Remembered so the next scroll callback starts from this position rather than
			// jumping.
			previousOffset = realOffset;
		}

		@Override
		public void onPageSelected(int position) {
			// Updated only when a page is selected, so offsets during a drag stay relative to the
			// last settled page.
			currIndex = position;
			changeLabelColor(position);
		}
	}
}
