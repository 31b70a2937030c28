/*
 * Bean for one search row, parsed from the search answer and Serializable so it can be passed on
 * in an Intent; every field has a plain getter and setter.
 */
package cn.com.dravanor.dto.search;

import java.io.Serializable;

/**
 * A search result row: a merged product sold in several malls, or a single offer.
 */
public class WebappProductDTO implements Serializable {

	private String id;
	private String name;
	/**
	 * A float; the search test compares the prices of neighbouring rows to check the order that
	 * was asked for.
	 */
	private float price;
	/**
	 * Chooses between the two kinds of row in the class comment, and stays false unless the answer
	 * sets it.
	 */
	private boolean merged;
	private int mergedMallsTotal;
	private int commentTotal;
	private String imgUrl;
	private String mallName;
	private String downUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public boolean isMerged() {
		return merged;
	}

	public void setMerged(boolean merged) {
		this.merged = merged;
	}

	public int getMergedMallsTotal() {
		return mergedMallsTotal;
	}

	public void setMergedMallsTotal(int mergedMallsTotal) {
		this.mergedMallsTotal = mergedMallsTotal;
	}

	public int getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(int commentTotal) {
		this.commentTotal = commentTotal;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getMallName() {
		return mallName;
	}

	public void setMallName(String mallName) {
		this.mallName = mallName;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
}
