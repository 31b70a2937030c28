/*
 * Pairs the base info of a merged product with a page of the simple products merged into it. Both
 * fields are plain references and stay null until set.
 */
package cn.com.dravanor.dto.mergedproduct;

import cn.com.dravanor.commons.Page;

/**
 * 聚合产品实体类，用来存放ProductBaseinfo在界面中展示需要细的信息
 *
 */
public class MergedProductDTO {
	
	/**
	 * 聚合产品的基础信息
	 */
	private MergedProductBaseinfoDTO baseInfo;
	/**
	 * 聚合的简单产品分页对象
	 */
	private Page<SimpleProductDTO> productPage;
	public MergedProductBaseinfoDTO getBaseInfo() {
		return baseInfo;
	}
	public void setBaseInfo(MergedProductBaseinfoDTO baseInfo) {
		this.baseInfo = baseInfo;
	}
	public Page<SimpleProductDTO> getProductPage() {
		return productPage;
	}
	public void setProductPage(Page<SimpleProductDTO> productPage) {
		this.productPage = productPage;
	}
	
	
	
	
}
