/*
 * Carries a list of PriceDTO points plus separate lowest and highest entries; the setters store
 * whatever they are given, so minPrice and maxPrice are not derived from trends and must be set by
 * the caller.
 */
package cn.com.dravanor.dto.price;

import java.util.List;

public class PriceTrendsDTO {

	private List<PriceDTO> trends;
	private PriceDTO minPrice;
	private PriceDTO maxPrice;
	
	
	public List<PriceDTO> getTrends() {
		return trends;
	}
	
	public void setTrends(List<PriceDTO> trends) {
		this.trends = trends;
	}
	
	public PriceDTO getMinPrice() {
		return minPrice;
	}
	
	public void setMinPrice(PriceDTO minPrice) {
		this.minPrice = minPrice;
	}
	
	public PriceDTO getMaxPrice() {
		return maxPrice;
	}
	
	public void setMaxPrice(PriceDTO maxPrice) {
		this.maxPrice = maxPrice;
	}
	
}
