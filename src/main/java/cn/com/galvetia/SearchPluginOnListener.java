package cn.com.galvetia;

import java.util.List;

/**
 * SearchPlugin的监听器，实现方法是回调
 * 
 */
public interface SearchPluginOnListener {
	/**
	 * 输入框内容改变后在后台线程调用此方法，此方法需要返回一个包含搜索联想词的List
	 * @param word 输入框的字符串
	 * @return 搜索联想词
	 */
	List<String> getSuggestWordsOnInputChange(String word);
	
	/**
	 * 点击item事件
	 */
	void doOnSuggestionItemClick(String word);
	/**
	 * 点击清空历史搜索按钮事件
	 */
	void doOnCleanHistoryWordsBtnClick();
}
