/*
 * Bean for one discounted offer with getters and setters only; unlike ProductDTO it is not
 * Serializable, and its id is a long.
 */
package cn.com.dravanor.dto;

/**
 * A discounted offer: its new and old price and the discount as text, such as "8.5".
 */
public class ReduceProductDTO {

	private long id;
	private String name;
	private String imgUrl;
	private String mallName;
	/**
	 * Both prices are stored as received; the class relates them to each other in no way.
	 */
	private float newPrice;
	private float oldPrice;
	/**
	 * Held as text and never computed from the two prices, so it shows exactly what the answer
	 * sent.
	 */
	private String discount;
	private String downUrl;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public float getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(float newPrice) {
		this.newPrice = newPrice;
	}

	public float getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(float oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
}
