/*
 * Builds a full-screen search overlay on top of an Activity's existing content and drives it: it
 * slides in and out, shows hot-word tiles, history and suggestion lists, and hands chosen words to
 * a SearchPluginOnListener. Each edit of the input starts a background task that asks the listener
 * for suggestions, then posts the list and visibility updates through a Handler bound to the
 * constructing thread. Hot tiles, history rows, suggestion rows and the search button all end in
 * onSuggestionsItemClick, which hides the overlay, writes the word into the input and calls back.
 * The object must be constructed on the UI thread, since it touches views and binds its Handler
 * there.
 */
package cn.com.galvetia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galvetia.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 1.隐藏/显示SearchPlugin
 * 2.设置联想词
 * 3.设置历史搜索记录
 * 
 */
public class SearchPlugin {

	private Activity activity;
	private View searchPluginLayout;
	private SearchPluginOnListener searchPluginOnListener;

	// 是否showing
	private boolean isShowing = false;

	private EditText input;

	private InputMethodManager imm;

	/**
	 * Created with no Looper argument, so it binds to the thread that constructs this object;
	 * every post below runs there in FIFO order, which is how background suggestion results reach
	 * the views.
	 */
	private Handler cwjHandler = new Handler();

	/**
	 * Start offset in milliseconds applied to both the slide-in and slide-out animations.
	 */
	private final int animationDealy;

	private TextView searchBtn;

	private ImageView backBtn;

	private View search_plugin_suggestions_container;

	private ListView suggestionsListView;

	private ListView historyListView;

	private TextView cleanHistorySearchBtn;

	private RelativeLayout historySearchLayout;

	/**
	 * 设置监听事件
	 * getSuggestWordsOnInputChange
	 * @param activity 父Activity
	 * @param initWords 初始化input
	 * @param hotSearchWords 热搜词列表
	 * @param historySearchWords 历史搜索记录列表
	 * @param searchPluginOnListener 设置监听事件
	 */
	@SuppressLint("InflateParams")
	public SearchPlugin(final Activity activity, String initWords, List<String> hotSearchWords,
			List<String> historySearchWords, SearchPluginOnListener searchPluginOnListener) {
		this.animationDealy = 100;
		this.searchPluginOnListener = searchPluginOnListener;
		this.activity = activity;
		this.imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Inflated with a null parent and then attached through addContentView at full size, so
		// the overlay sits above whatever content the Activity already set.
		this.searchPluginLayout = this.activity.getLayoutInflater().inflate(R.layout.search_plugin,
				null);
		activity.addContentView(this.searchPluginLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		this.input = (EditText) this.searchPluginLayout
				.findViewById(R.id.search_plugin_input_edittext);
		searchBtn = (TextView) searchPluginLayout.findViewById(R.id.search_plugin_search_button);
		backBtn = (ImageView) searchPluginLayout.findViewById(R.id.sm_back_btn);
		search_plugin_suggestions_container = searchPluginLayout
				.findViewById(R.id.search_plugin_suggestions_container);
		suggestionsListView = (ListView) this.searchPluginLayout
				.findViewById(R.id.search_plugin_suggestions_listview);
		historyListView = (ListView) this.searchPluginLayout
				.findViewById(R.id.search_plugin_history_listview);
		cleanHistorySearchBtn = (TextView) this.searchPluginLayout
				.findViewById(R.id.search_plugin_clean_history_search_btn);
		historySearchLayout = (RelativeLayout) this.searchPluginLayout
				.findViewById(R.id.search_plugin_history_search);

		// Starts invisible; only the slide-in animation's start callback makes it visible again.
		this.searchPluginLayout.setVisibility(View.INVISIBLE);
		// isShowing is still false here, so this call changes nothing and the overlay stays hidden
		// until show is called.
		this.hide();

		// 初始化搜索联想词容器事件监听器
		initSearch_plugin_suggestions_containerListener();

		// 初始化输入框监听事件
		initInputChangeListener();

		// 注册搜索按钮点击事件的监听器
		initSearchBtnClickListener();

		// 注册返回按钮点击事件的监听器
		initBackBtnClickListener();

		// 设置输入框的初始化值
		if (initWords != null) {
			// setText fires the text watcher registered just above, so a non-empty initial word
			// immediately starts a suggestion lookup.
			input.setText(initWords);
		}
		
		initHotWords(hotSearchWords);
		
		// 设置历史搜索记录
		setHistoryItemsAsyn(historySearchWords);
		
		// 初始化清空历史搜索记录的按钮点击监听事件
		initCleanHistoryWordsClickListener();
	}

	/**
	 * 显示SearchPlugin
	 */
	public void show() {
		if (!isShowing) {
			input.setFocusable(true);
			input.setFocusableInTouchMode(true);
			input.requestFocus();
			imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
			isShowing = true;
			// Hides any suggestions left from a previous session until the next text change fills
			// the list again.
			search_plugin_suggestions_container.setVisibility(View.INVISIBLE);
			slideShowSearchPluginLayout();
		}
	}

	/**
	 * 隐藏SearchPlugin
	 */
	public void hide() {
		if (isShowing) {
			// The flag flips before the slide-out finishes, so isShowing already reports false
			// while the overlay is still animating away.
			isShowing = false;
			imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
			slideHideSearchPluginLayout();
		}
	}
	
	/**
	 * 添加热搜词项
	 * @param hotWords
	 */
	public void setHotWordsItemsAsyn(final List<String> hotWords) {
		// Runs on the handler's thread; tiles are appended, so each call adds to the tiles already
		// present.
		cwjHandler.post(new Runnable() {
			@Override
			public void run() {
				initHotWords(hotWords);
			}
		});
	}
	
	/**
	 * 重新设定联想词列表
	 * @param suggestions
	 */
	public void setSuggestionItemsAsyn(final List<String> suggestions) {
		cwjHandler.post(new Runnable() {
			@Override
			public void run() {
				resetSuggestionItems(suggestions);
			}
		});
	}

	/**
	 * 获取显示在输入框的字符串
	 */
	public String getNowInputString() {
		return input.getText().toString();
	}
	
	/**
	 * 重新设定历史搜索记录项
	 * @param historyWords
	 */
	public void setHistoryItemsAsyn(final List<String> historyWords) {
		cwjHandler.post(new Runnable() {
			@Override
			public void run() {
				// A null or empty list hides the whole history section, but an empty adapter is
				// still installed below.
				if (historyWords == null || historyWords.size() == 0) {
					historySearchLayout.setVisibility(View.INVISIBLE);
				} else {
					historySearchLayout.setVisibility(View.VISIBLE);
				}
				ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
				int len = historyWords == null ? 0 : historyWords.size();
				for (int i = 0; i < len; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("text", historyWords.get(i));
					listItem.add(map);
				}
				SimpleAdapter listItemAdapter = new SimpleAdapter(activity, listItem,// 数据源
						R.layout.search_plugin_history_item,// ListItem的XML实现
						new String[] { "text" },
						new int[] { R.id.search_plugin_history_item_textview });
				historyListView.setAdapter(listItemAdapter);

				// The clicked row's text is read back from its view and routed through the same
				// selection path as suggestions.
				historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						onSuggestionsItemClick(((TextView) view
								.findViewById(R.id.search_plugin_history_item_textview)).getText()
								.toString());
					}
				});
			}
		});
	}

	/**
	 * 初始化热搜词
	 * @param words
	 */
	private void initHotWords(List<String> words) {
		if (words == null || words.size() <= 0) {
			return;
		}
		// Looked up on the Activity rather than on the overlay; this resolves because the overlay
		// was added to the Activity's content in the constructor.
		LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.hot_search_scroll_view);
		for (String word : words) {
			TextView hotSearchItemExample = new TextView(activity);
			// Each tile is 47 sp high converted to pixels, with a 10 sp right margin and 10 sp
			// horizontal padding, all through DisplayUtil.sp2px.
			LinearLayout.LayoutParams lp  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DisplayUtil.sp2px(activity, 47));
			lp.setMargins(0, 0, DisplayUtil.sp2px(activity, 10), 0);
			hotSearchItemExample.setLayoutParams(lp);
			hotSearchItemExample.setBackgroundResource(R.drawable.rounded_border);
			hotSearchItemExample.setGravity(Gravity.CENTER);
			hotSearchItemExample.setPadding(DisplayUtil.sp2px(activity, 10), 0, DisplayUtil.sp2px(activity, 10), 0);
			hotSearchItemExample.setText(word);
			hotSearchItemExample.setTextColor(activity.getResources().getColor(R.color.btn_font_color));
			hotSearchItemExample.setTextSize(13);
			hotSearchItemExample.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onSuggestionsItemClick(((TextView)v).getText().toString());
				}
			});
			linearLayout.addView(hotSearchItemExample);
		}
	}

	/**
	 * 滑动展式SearchPluginLayout
	 */
	private void slideShowSearchPluginLayout() {
		// Translates from one full width to the right back to zero, so the overlay slides in from
		// the right edge over 300 ms after the 100 ms offset.
		TranslateAnimation animation = new TranslateAnimation(searchPluginLayout.getWidth(), 0, 0,
				0);
		animation.setDuration(300);// 设置动画持续时间
		animation.setStartOffset(animationDealy);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Made visible only when the animation actually starts, so the overlay does not
				// appear in place during the offset.
				searchPluginLayout.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				searchPluginLayout.clearAnimation();
			}
		});
		searchPluginLayout.startAnimation(animation); // 给组件播放动画效果
	}

	/**
	 * 滑动关闭SearchPluginLayout
	 */
	private void slideHideSearchPluginLayout() {
		// Mirror of the slide-in: moves from zero to one width to the right over 400 ms after the
		// same offset.
		TranslateAnimation animation = new TranslateAnimation(0, searchPluginLayout.getWidth(), 0,
				0);
		animation.setDuration(400);// 设置动画持续时间
		animation.setStartOffset(animationDealy);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view becomes invisible only at the end, so the slide-out stays visible while
				// it runs.
				searchPluginLayout.setVisibility(View.INVISIBLE);
				searchPluginLayout.clearAnimation();
			}
		});
		searchPluginLayout.startAnimation(animation); // 给组件播放动画效果
	}

	/**
	 * 初始化搜索联想容器的点击监听器（点击就关闭SearchPlugin）
	 */
	private void initSearch_plugin_suggestions_containerListener() {
		// Tapping the suggestions container area closes the overlay.
		search_plugin_suggestions_container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}

	/**
	 * 初始化清空历史搜索记录的按钮点击监听事件
	 */
	private void initCleanHistoryWordsClickListener() {
		cleanHistorySearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears only the on-screen list by installing an empty adapter; clearing any
				// stored history is left to the listener's doOnCleanHistoryWordsBtnClick.
				ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
				SimpleAdapter listItemAdapter = new SimpleAdapter(activity, listItem,// 数据源
						R.layout.search_plugin_suggestion_item,// ListItem的XML实现
						new String[] { "text" },
						new int[] {R.id.search_plugin_history_item_textview });
				historyListView.setAdapter(listItemAdapter);
				searchPluginOnListener.doOnCleanHistoryWordsBtnClick();
			}
		});
	}
	
	/**
	 * 初始化返回按钮点击事件的监听器（点击，就隐藏SearchPlugin）
	 */
	private void initBackBtnClickListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}

	/**
	 * 初始化搜索按钮监听器（点击触发监听实现的方法，并隐藏SearchPlugin）
	 */
	private void initSearchBtnClickListener() {
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The current input text goes through the same path as a picked word, so an empty
				// box yields the prompt toast instead of a search.
				onSuggestionsItemClick(input.getText().toString());
			}
		});
	}

	/**
	 * 初始化输入框监听事件
	 */
	private void initInputChangeListener() {
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// A new task starts for every edit; the text is passed as the execute argument so
				// the background work never reads the EditText.
				new AsyncTask<String, Void, Object>() {
					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
					}

					@Override
					protected Object doInBackground(String... params) {
						String currentThreadName = Thread.currentThread().getName();
						// Records this worker's thread name as the latest one; a later edit's task
						// overwrites it.
						setAutoCompleteThreadName(currentThreadName);
						// The text is read on the UI thread, when it changed, and handed over here.
						String inputString = params[0];
						if (inputString == null || inputString.equals("")) {
							// Empty input clears and hides the suggestions without asking the
							// listener and without the thread-name check.
							setSuggestionItemsAsyn(new ArrayList<String>());
							cwjHandler.post(new Runnable() {
								@Override
								public void run() {
									search_plugin_suggestions_container.setVisibility(View.INVISIBLE);
								}
							});
						} else {
							// Runs on the background thread, so the listener may block here
							// without stalling the UI.
							List<String> suggestionsTemp = searchPluginOnListener
									.getSuggestWordsOnInputChange(inputString);
							// 只有最近一次启动的任务才更新联想词
							if (currentThreadName.equals(getAutoCompleteThreadName())) {
								if (suggestionsTemp == null || suggestionsTemp.size() == 0) {
									cwjHandler.post(new Runnable() {
										@Override
										public void run() {
											search_plugin_suggestions_container.setVisibility(View.INVISIBLE);
										}
									});
									setSuggestionItemsAsyn(new ArrayList<String>());
								} else {
									cwjHandler.post(new Runnable() {
										@Override
										public void run() {
											search_plugin_suggestions_container.setVisibility(View.VISIBLE);
										}
									});
									// Both posts are queued in order, so the container turns
									// visible before the list is replaced.
									setSuggestionItemsAsyn(suggestionsTemp);
								}
							}
						}
						return null;
					}
				}.execute(s.toString());
			}
		});

	}
	
	/**
	 * 重新设定联想词列表
	 * @param suggestions
	 */
	private void resetSuggestionItems(final List<String> suggestions) {
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		// Expects a non-null list; every caller in this class passes one.
		int len = suggestions.size();
		for (int i = 0; i < len; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("text", suggestions.get(i));
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(activity, listItem,// 数据源
				R.layout.search_plugin_suggestion_item,// ListItem的XML实现
				new String[] { "text" },
				new int[] {R.id.search_plugin_suggestion_item_textview });
		// Removes the current child views before the new adapter is attached.
		suggestionsListView.removeAllViewsInLayout();// 先清空原listview内容
		suggestionsListView.setAdapter(listItemAdapter);

		suggestionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onSuggestionsItemClick(((TextView) view
						.findViewById(R.id.search_plugin_suggestion_item_textview)).getText()
						.toString());
			}
		});
	}

	/**
	 * 选中搜索词：隐藏SearchPlugin，将词填入输入框并回调监听器；词为空时提示输入
	 */
	@SuppressLint("ShowToast")
	private void onSuggestionsItemClick(final String word) {
		if (word != null && !word.equals("")) {
			// Hides first, then writes the word into the input on a later handler turn; that
			// setText triggers the text watcher, so a suggestion lookup for the chosen word starts
			// too.
			hide();
			cwjHandler.post(new Runnable() {
				@Override
				public void run() {
					input.setText(word);
				}
			});
			// Called synchronously, so the listener runs before the posted setText has updated the
			// input.
			searchPluginOnListener.doOnSuggestionItemClick(word); // 回调外层要做的事
		} else {
			// Reached for null or empty words, for example pressing search with an empty box.
			Toast.makeText(activity, "请输入搜索词", 1000).show();
		}
	}

	/*** 加同步锁 */
	private String autoCompleteThreadName;

	/**
	 * Both accessors synchronize on this object because the field is written and read from
	 * AsyncTask worker threads.
	 */
	private synchronized String getAutoCompleteThreadName() {
		return this.autoCompleteThreadName;
	}

	private synchronized void setAutoCompleteThreadName(String s) {
		this.autoCompleteThreadName = s;
	}

	/*** 判断是否出于显示状态 */
	public boolean isShowing() {
		return isShowing;
	}
}
