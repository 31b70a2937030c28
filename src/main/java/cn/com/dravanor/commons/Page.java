/*
 * Generic holder of one page of rows plus the page count, filled through its setters; it
 * serializes only when the list and its elements do.
 */
package cn.com.dravanor.commons;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a paged answer: its rows and how many pages there are in all.
 */
public class Page<T> implements Serializable {

	private List<T> result;

	private int totalPages;

	public List<T> getResult() {
		return result;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
}
