/*
 * Bean for one price-history point, used in order inside a trend; date and downTime are set
 * independently, so nothing here keeps the text in step with the Date.
 */
package cn.com.dravanor.dto.price;

import java.util.Date;

/**
 * One point of a price history: the price, the day it took effect and that day as text.
 */
public class PriceDTO {

	private float price;
	private Date date;
	private String downTime;

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDownTime() {
		return downTime;
	}

	public void setDownTime(String downTime) {
		this.downTime = downTime;
	}
}
