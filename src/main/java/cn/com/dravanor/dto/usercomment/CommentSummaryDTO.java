/*
 * Holds comment counts for one product, a favorable rate and tag strings as plain properties with
 * no logic linking them.
 */
package cn.com.dravanor.dto.usercomment;

/**
 * 评论摘要DTO
 * - 好评|中评|差评
 * - 商品名称
 * - 好评率
 * - 标记（文字）
 * 
 * **/
public class CommentSummaryDTO {

	//商品编号
	private long productId;
	//用户评论总数
	private int commentTotal;
	//用户好评总数
	private int goodTotal;
	//用户中评总数
	private int generalTotal;
	//用户差评总数
	private int poorTotal;
	//用户好评率
	private float favorableRate;
	//标签
	private String[] tags = null;
	
	
	
	public long getProductId() {
		return productId;
	}
	
	public void setProductId(long productId) {
		this.productId = productId;
	}
	
	public int getCommentTotal() {
		return commentTotal;
	}
	
	public void setCommentTotal(int commentTotal) {
		this.commentTotal = commentTotal;
	}
	
	public int getGoodTotal() {
		return goodTotal;
	}
	
	public void setGoodTotal(int goodTotal) {
		this.goodTotal = goodTotal;
	}
	
	public int getGeneralTotal() {
		return generalTotal;
	}
	
	public void setGeneralTotal(int generalTotal) {
		this.generalTotal = generalTotal;
	}
	
	public int getPoorTotal() {
		return poorTotal;
	}
	
	public void setPoorTotal(int poorTotal) {
		this.poorTotal = poorTotal;
	}
	
	/**
	 * The rate is whatever the setter was given; it is not computed from goodTotal and
	 * commentTotal here, and nothing checks that the three counts add up to commentTotal.
	 */
	public float getFavorableRate() {
		return favorableRate;
	}
	
	public void setFavorableRate(float favorableRate) {
		this.favorableRate = favorableRate;
	}

	/**
	 * Returns null until setTags is called, because tags starts out as null.
	 */
	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}	
}
