/*
 * Pairs the query key with its array of suggestion strings; the array reference is stored and
 * returned as is, so changes made by either side are shared.
 */
package cn.com.dravanor.dto.suggestion;

/**
 * 提示词搜索得到的结果
 * 
 * **/
public class SearchSuggestionDTO {
	
	private String queryKey;
	
	private String[] searchSuggestions;

	public String getQueryKey() {
		return queryKey;
	}

	public void setQueryKey(String queryKey) {
		this.queryKey = queryKey;
	}

	public String[] getSearchSuggestions() {
		return searchSuggestions;
	}

	public void setSearchSuggestions(String[] searchSuggestions) {
		this.searchSuggestions = searchSuggestions;
	}

}
