/*
 * Bean for product data parsed from JSON, with a getter and setter per field. The products list
 * nests further ProductDTOs, so one type serves both a product and a group of them, and being
 * Serializable it can travel as an Intent extra through IntentUtils.
 */
package cn.com.dravanor.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A product of the popular list or a detail page. In the hot-compare answer a group is also read
 * as a ProductDTO: its name is the category and products holds the group's rows.
 */
public class ProductDTO implements Serializable {

	private String id;
	private String name;
	/**
	 * A float, so amounts such as 0.1 are held only approximately.
	 */
	private float price;
	private String imageUrl;
	private String originalImageUrl;
	private String mallName;
	/**
	 * The counts stay 0 when the answer does not set them.
	 */
	private int mallTotal;
	private int commentTotal;
	private String siteUrl;
	/**
	 * The getter is named getIsMerge rather than isMerge, so the bean property it exposes is
	 * isMerge.
	 */
	private boolean isMerge;
	/**
	 * Null unless set; serializing the whole object also writes every nested ProductDTO.
	 */
	private List<ProductDTO> products;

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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getOriginalImageUrl() {
		return originalImageUrl;
	}

	public void setOriginalImageUrl(String originalImageUrl) {
		this.originalImageUrl = originalImageUrl;
	}

	public String getMallName() {
		return mallName;
	}

	public void setMallName(String mallName) {
		this.mallName = mallName;
	}

	public int getMallTotal() {
		return mallTotal;
	}

	public void setMallTotal(int mallTotal) {
		this.mallTotal = mallTotal;
	}

	public int getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(int commentTotal) {
		this.commentTotal = commentTotal;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public boolean getIsMerge() {
		return isMerge;
	}

	public void setIsMerge(boolean isMerge) {
		this.isMerge = isMerge;
	}

	public List<ProductDTO> getProducts() {
		return products;
	}

	public void setProducts(List<ProductDTO> products) {
		this.products = products;
	}
}
