/*
 * Search landing page that fetches hot search words in the background and adds one clickable chip
 * per word, and also wires twelve fixed hot-category views. Every chip or category tap opens
 * SearchMainListActivity with the tapped text under "search_param". The header search box is
 * registered with SearchPluginService, and back closes its overlay before leaving the screen.
 */
package cn.com.dravanor.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galvetia.utils.DisplayUtil;
import cn.com.dravanor.R;
import cn.com.dravanor.activityhelper.IndexActivityFooterHelper;
import cn.com.dravanor.dataservice.request.RequestService;
import cn.com.dravanor.service.SearchPluginService;
import cn.com.dravanor.utils.IntentUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页顶部的搜索栏界面。
 */
public class IndexSearchActivity extends BaseActivity
{
	private SearchPluginService searchPluginService;
	
	/**
	 * Created with the activity on the main thread, so runnables posted to it run there and may
	 * touch views.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_index_search);
		
		IndexActivityFooterHelper.initFooterEvent(IndexSearchActivity.this, R.id.indexsearch);
		
		//异步加载热门搜索词
		initHotSearchWords();
		//初始化搜索框
		initSearchPlugin();
		//处理页面热门搜索分类事件
		initHotCateClickEvent();
	}
	
	private void initSearchPlugin()
	{
		EditText searchEditText = (EditText) findViewById(R.id.header_search_editer);
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
        searchPluginService = SearchPluginService.regist(this, searchEditText);   
	}

	private void initHotSearchWords()
	{
		// The network call runs in doInBackground, off the main thread. Results go back through
		// handler rather than onPostExecute, which gets nothing useful because the task returns
		// null.
		new AsyncTask<String, Void, Object>()
		{
			@Override
			protected Object doInBackground(String... params)
			{
				//获取热门搜索词条
				final List<String> hotWords = RequestService.getHotWords();
				// A null or empty result adds nothing and leaves the container as the layout
				// defines it.
				if(hotWords != null && hotWords.size() != 0)
				{
					handler.post(new Runnable()
					{
						@SuppressWarnings("deprecation")
						@Override
						public void run()
						{
							RelativeLayout hotSearchContainerRelativeLayout = (RelativeLayout) findViewById(R.id.hotsearch_container);
							// Computed once and reused on all four sides of every chip.
							int padding = DisplayUtil.sp2px(IndexSearchActivity.this, 10);
							for(final String word : hotWords)
							{
								TextView hotSearchWordTextView = new TextView(IndexSearchActivity.this);
								hotSearchWordTextView.setBackgroundResource(R.drawable.rounded_border);
								hotSearchWordTextView.setGravity(Gravity.CENTER);
								hotSearchWordTextView.setPadding(padding, padding, padding, padding);
								hotSearchWordTextView.setText(word);
								hotSearchWordTextView.setTextColor(getResources().getColor(R.color.btn_font_color));
								hotSearchWordTextView.setTextSize(13);
								// Each listener captures its own word, so tapping a chip searches
								// for exactly that chip's text.
								hotSearchWordTextView.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										Map<String, Serializable> extraDataMap = new HashMap<String, Serializable>();
										extraDataMap.put("search_param", word);
										IntentUtils.turnToActivity(IndexSearchActivity.this, SearchMainListActivity.class, extraDataMap);
									}
								});
								hotSearchContainerRelativeLayout.addView(hotSearchWordTextView);
							}
						}
					});
				}
				return null;
			}
		}.execute();
	}
	
	/**
	 * Each of the twelve views gets its own HotCateClickListener; they all behave the same and
	 * read the search text from inside the tapped view.
	 */
	private void initHotCateClickEvent()
	{
		View view = null;
		view = findViewById(R.id.hot_cate_1);
		view.setOnClickListener(new HotCateClickListener());
		
		view = findViewById(R.id.hot_cate_2);
		view.setOnClickListener(new HotCateClickListener());
		
		view = findViewById(R.id.hot_cate_3);
		view.setOnClickListener(new HotCateClickListener());
		
		view = findViewById(R.id.hot_cate_4);
		view.setOnClickListener(new HotCateClickListener());
		
		view = findViewById(R.id.hot_cate_5);
		view.setOnClickListener(new HotCateClickListener());
		
		view = findViewById(R.id.hot_cate_6);
		view.setOnClickListener(new HotCateClickListener());
		
		view = findViewById(R.id.hot_cate_7);
		view.setOnClickListener(new HotCateClickListener());
		
		view = findViewById(R.id.hot_cate_8);
		view.setOnClickListener(new HotCateClickListener());
		
		view = findViewById(R.id.hot_cate_9);
		view.setOnClickListener(new HotCateClickListener());
		
		view = findViewById(R.id.hot_cate_10);
		view.setOnClickListener(new HotCateClickListener());
		
		view = findViewById(R.id.hot_cate_11);
		view.setOnClickListener(new HotCateClickListener());
		
		view = findViewById(R.id.hot_cate_12);
		view.setOnClickListener(new HotCateClickListener());
	}
	
	@Override
    public void onBackPressed()
    {
        // With the search overlay open, the first back press only hides it; the next one leaves
        // the screen.
        if (searchPluginService.isShowing())
        {
        	searchPluginService.hide();
        } else
        {
            super.onBackPressed();
        }
    }
	
	private class HotCateClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Searches the tapped view's tree for the child tagged "hot_cate_item", so each
			// category layout must contain a TextView with that tag.
			TextView textView = (TextView) v.findViewWithTag("hot_cate_item");
			Map<String, Serializable> extraDataMap = new HashMap<String, Serializable>();
			extraDataMap.put("search_param", textView.getText().toString());
			IntentUtils.turnToActivity(IndexSearchActivity.this, SearchMainListActivity.class, extraDataMap);
		}
	}
}
