/*
 * Serializable bean carrying one product's listing data: price, images, seller, comment count,
 * rebate and price trend, plus nested property and grouped-product lists. Each field is set and
 * read only through its paired accessors, with no checks or derived values. Keeping related fields
 * consistent is therefore up to whoever fills the object.
 */
package cn.com.dravanor.dto.mergedproduct;

import java.io.Serializable;
import java.util.List;

/**
 * 简单产品信息
 */
public class SimpleProductDTO implements Serializable{
	
	/**
	 * Fixed so that serialized instances stay readable after compatible class changes; changing it
	 * makes previously serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 4365138937698702548L;
	/**
	 * 产品Id
	 */
	private String id;
	/**
	 * 产品名称
	 */
	private String name;
	/**
	 * 产品价格
	 */
	private float price;
	/**
	 * 产品属性
	 */
	private List<PropertyDTO> properties;
	/**
	 * 产品的中等大小的图片地址
	 */
	private String imgUrl;
	/**
	 * 产品的原始大小的图片地址
	 */
	private String imgDravanorUrl;
	/**
	 * 商家的店名
	 */
	private String mallName;
	/**
	 * 商家的自定义店名
	 */
	private String customMallName;
	/**
	 * 商家的logo
	 */
	private String logoUrl;
	/**
	 * 申明释放对其做了裁剪的商家的logo
	 */
	private String logoDravanorUrl;
	/**
	 * 如果是好评产品的话，这个地方是评价的人数,非好评产品为0，优选商家和诚信商家均为0
	 */
	private int commentTotal;
	/**
	 * 该产品在其它商家是否有比当前商家价格更低的同款产品，若有则返回true，否则返回false
	 */
	private boolean hasMore;
	
	/**
	 * 该产品有多少条来自其他网站记录的重复商品，若大于0，则表示hasMore为true
	 */
	private int otherRepeatNum;
	/**
	 * 商家的id
	 */
	private String mallId;
	/**
	 * 商家的维护域名
	 */
	private String mallDomain;
	/**
	 * 是否是诚信商家
	 */
	private boolean isAuth;
	/**
	 * 是否有返利
	 */
	private boolean hasRebate;
	/**
	 * 返利百分比，例如80%
	 */
	private String rebatePercent;
	/**
	 * 被聚合对象时，用来存放聚合的其他SimpleProductDTO对象
	 */
	private List<SimpleProductDTO> productDTOList = null;
	
	/**
	 * 该产品在当前商家的购买链接
	 */
	private String downUrl;
	
	/**
	 * 该产品最近七天的历史价格走势
	 * 1表示降价，0表示涨价，2表示没变
	 */
	private int priceTrendsType;
	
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
	public int getPriceTrendsType() {
		return priceTrendsType;
	}
	/**
	 * Stores any int unchanged; nothing here restricts it to the three codes listed on the field.
	 */
	public void setPriceTrendsType(int priceTrendsType) {
		this.priceTrendsType = priceTrendsType;
	}
	public String getDownUrl() {
		return downUrl;
	}
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getImgDravanorUrl() {
		return imgDravanorUrl;
	}
	public void setImgDravanorUrl(String imgDravanorUrl) {
		this.imgDravanorUrl = imgDravanorUrl;
	}
	public int getCommentTotal() {
		return commentTotal;
	}
	public void setCommentTotal(int commentTotal) {
		this.commentTotal = commentTotal;
	}
	public String getLogoDravanorUrl() {
		return logoDravanorUrl;
	}
	public void setLogoDravanorUrl(String logoDravanorUrl) {
		this.logoDravanorUrl = logoDravanorUrl;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public String getCustomMallName() {
		return customMallName;
	}
	public void setCustomMallName(String customMallName) {
		this.customMallName = customMallName;
	}
	public String getMallName() {
		return mallName;
	}
	public void setMallName(String mallName) {
		this.mallName = mallName;
	}
	public String getMallId() {
		return mallId;
	}
	public void setMallId(String mallId) {
		this.mallId = mallId;
	}
	/**
	 * Under JavaBeans naming, this accessor pair exposes a property called auth rather than
	 * isAuth.
	 */
	public boolean isAuth() {
		return isAuth;
	}
	public void setAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}
	public boolean isHasMore() {
		return hasMore;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public String getMallDomain() {
		return mallDomain;
	}
	public void setMallDomain(String mallDomain) {
		this.mallDomain = mallDomain;
	}
	public int getOtherRepeatNum() {
		return otherRepeatNum;
	}
	/**
	 * hasMore and otherRepeatNum are set separately; nothing here keeps hasMore true when
	 * otherRepeatNum is above zero.
	 */
	public void setOtherRepeatNum(int otherRepeatNum) {
		this.otherRepeatNum = otherRepeatNum;
	}
	
	public boolean isHasRebate() {
		return hasRebate;
	}
	public void setHasRebate(boolean hasRebate) {
		this.hasRebate = hasRebate;
	}
	public String getRebatePercent() {
		return rebatePercent;
	}
	/**
	 * Stored as plain text, with no parsing or range check.
	 */
	public void setRebatePercent(String rebatePercent) {
		this.rebatePercent = rebatePercent;
	}
	
	
	/**
	 * Returns the stored list itself, or null until setProductDTOList is called. A caller that
	 * changes the returned list changes this object's list.
	 */
	public List<SimpleProductDTO> getProductDTOList() {
		return productDTOList;
	}
	/**
	 * Keeps the caller's list reference, so later changes to that list show through this object.
	 */
	public void setProductDTOList(List<SimpleProductDTO> productList) {
		this.productDTOList = productList;
	}
	
	/**
	 * Because properties is not transient, serializing this object succeeds only if the stored
	 * list and each PropertyDTO in it are serializable.
	 */
	public List<PropertyDTO> getProperties() {
		return properties;
	}
	public void setProperties(List<PropertyDTO> properties) {
		this.properties = properties;
	}


	
	
	
}
