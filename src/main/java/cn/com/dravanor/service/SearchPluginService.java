/*
 * Attaches a search panel to a text field: each touch on the field reloads recent history and
 * shows the panel, typing asks the server for suggestions, and picking a word saves it to history,
 * copies it into the field and opens the search results screen. The history store and hot words
 * are static, so they are created or fetched once and shared by every instance.
 */
package cn.com.dravanor.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.com.galvetia.SearchPlugin;
import cn.com.galvetia.SearchPluginOnListener;
import cn.com.dravanor.activity.SearchMainListActivity;
import cn.com.dravanor.dataservice.request.RequestService;
import cn.com.dravanor.dataservice.sqlite.SearchHistoryService;
import cn.com.dravanor.utils.IntentUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPluginService {
	private SearchPlugin searchPlugin;
	/**
	 * Created with the activity of the first registration and reused for all later ones.
	 */
	private static SearchHistoryService searchHistoryService;
    /**
     * Stays null until a fetch returns a list, then is kept and reused.
     */
    private static List<String> hotWords;
    private Handler cwjHandler = new Handler();

	public SearchPluginService(Activity activity, EditText input) {
		// With a null input nothing is set up and searchPlugin stays null.
		if (input != null) {
			this.init(activity, input);
		}

	}

	public static SearchPluginService regist(Activity activity, EditText input) {
		return new SearchPluginService(activity, input);
	}

	public boolean isShowing() {
		return this.searchPlugin.isShowing();
	}

	public void hide() {
		this.searchPlugin.hide();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init(final Activity activity,final EditText input) {
		if (searchHistoryService == null) {
			searchHistoryService = new SearchHistoryService(activity);
		}
		searchPlugin = new SearchPlugin(activity, input.getText().toString(),
				null, searchHistoryService.getTopSearchHistory(),
				new SearchPluginOnListener() {
					@Override
					public List<String> getSuggestWordsOnInputChange(
							String keyword) {
						return RequestService.getSuggestionDTO(keyword);
					}

					@Override
					public void doOnSuggestionItemClick(final String word) {
						// The word is saved to history before navigating, and the field is updated
						// through the handler.
						searchHistoryService.addSearchHistoty(word);
						cwjHandler.post((new Runnable() {
							public void run() {
								input.setText(word);
							}
						}));
						Map<String, Serializable> extraDataMap=new HashMap<String, Serializable>();
						// The results screen receives the chosen word under the key
						// "search_param".
						extraDataMap.put("search_param", word);
						IntentUtils.turnToActivity(activity, SearchMainListActivity.class, extraDataMap);
					}

					@Override
					public void doOnCleanHistoryWordsBtnClick() {
						searchHistoryService.removeAllSearchHistoty();
					}

				});
		new AsyncTask<String, Void, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				// If the fetch returns null, the next init tries again.
				if(hotWords==null){
					hotWords=RequestService.getHotWords();
				}
				searchPlugin.setHotWordsItemsAsyn(hotWords);
				return null;
			}
		}.execute();
		// Returning true consumes every touch, so the field's own touch handling does not run;
		// history is reloaded on each touch.
		input.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				searchPlugin
						.setHistoryItemsAsyn(searchHistoryService.getTopSearchHistory());
				searchPlugin.show();
				return true;
			}
		});
	}
}
