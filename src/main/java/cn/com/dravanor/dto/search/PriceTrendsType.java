/*
 * Holds only int constants, 0 to 3, that code the direction of a price trend; it has no fields or
 * methods.
 */
package cn.com.dravanor.dto.search;

import java.io.Serializable;

public class PriceTrendsType implements Serializable{

	//默认如此
	public static final int PRICE_TRENDS_TYPE_DEFAULT = 0;
	//上升
	public static final int PRICE_TRENDS_TYPE_UP = 1;
	//下降
	public static final int PRICE_TRENDS_TYPE_DOWN = 2;
	//不变
	public static final int PRICE_TRENDS_TYPE_RETAIN = 3;
	
}
