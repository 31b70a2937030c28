/*
 * Activity that exercises SearchPlugin: it sets its own layout, builds the overlay on top with
 * fixed sample data, and opens it from either its input field or its button. The listener returns
 * the same ten letters for any text and answers clicks with toasts. A back press closes the
 * overlay first when it is open.
 */
package cn.com.galvetia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SearchPluginActivityTest extends Activity {

	private SearchPlugin searchPlugin;

	private Button searchBtn;
	
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_plugin_test);
		searchBtn = (Button) this.findViewById(R.id.search_btn);
		input = (EditText) this.findViewById(R.id.editText1);
		initSearchPlugin();
	}

	/**
	 * 测试SearchPlugin
	 */
	private void initSearchPlugin() {
		List<String> historySearchWords = new ArrayList<String>();
		historySearchWords.add("书包");
		historySearchWords.add("连衣裙");
		historySearchWords.add("迈瑞宝汽车");
		historySearchWords.add("迈瑞宝汽车");
		historySearchWords.add("迈瑞宝汽车");
		// The same five-entry list feeds both hot words and history, so the repeated entry appears
		// as three separate tiles and three rows.
		searchPlugin = new SearchPlugin(this,"", historySearchWords, historySearchWords, new SearchPluginOnListener() {
			@Override
			public List<String> getSuggestWordsOnInputChange(String word) {
				// Returns ten letters for any input, so every non-empty edit shows the same list.
				List<String> list = new ArrayList<String>();
				list.add("a");
				list.add("b");
				list.add("c");
				list.add("d");
				list.add("e");
				list.add("f");
				list.add("g");
				list.add("h");
				list.add("i");
				list.add("j");
				return list;
			}

			@SuppressLint("ShowToast")
			@Override
			public void doOnSuggestionItemClick(String word) {
				Toast.makeText(SearchPluginActivityTest.this, word, 1000).show();
			}

			@SuppressLint("ShowToast")
			@Override
			public void doOnCleanHistoryWordsBtnClick() {
				Toast.makeText(SearchPluginActivityTest.this, "清空历史搜索", 1000).show();
			}
		});
		
		// Queued after the history post made by the constructor, so it runs last and leaves the
		// history list empty and its section invisible.
		searchPlugin.setHistoryItemsAsyn(new ArrayList<String>());
		
		input.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchPlugin.show();
			}
		});
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPlugin.show();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// With the overlay open, back only hides it; otherwise the Activity's default handling
		// runs.
		if (searchPlugin.isShowing()) {
			searchPlugin.hide();
		} else {
			super.onBackPressed();
		}
	}
}
