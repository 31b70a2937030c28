/*
 * Lists the remote API endpoints, each made of DOMAIN plus a path, so changing DOMAIN moves every
 * request. RequestService.getUrl appends query parameters to whichever of these it is given.
 * PRODUCT_URL and SEARCH_MERGEPRODUCT_URL resolve to the same address.
 */
package cn.com.dravanor.dataservice.request;

/**
 * @ClassName : Urls
 * @Description : 请求地址
 */
public class Urls {
	
	/**
	 * Ends with a slash, so each path below is written without a leading one.
	 */
	public static final String DOMAIN = "http://api.price-compare.example/";
	public static final String MOST_DISCOUNT_CONDITION_URL = DOMAIN + "m/reduceproduct/stats";
	public static final String PRODUCT_PRICE_TRENDS_URL = DOMAIN + "m/pricetrends";
	public static final String SEARCH_PRODUCT_URL = DOMAIN + "m/search";
	public static final String SEARCH_MERGEPRODUCT_URL = DOMAIN + "m/product";
	public static final String PRODUCT_URL = DOMAIN + "m/product";
    public static final String SURGUESTION_URL = DOMAIN + "m/suggestion";
    public static final String HOT_SEARCH_WORDS_URL = DOMAIN + "m/hotword";
    public static final String MOST_DISCOUNT_URL = DOMAIN + "m/reduceproduct";
    public static final String HOT_COMPARE = DOMAIN + "m/hotCompare";    
    public static final String SEARCH_SAME_MORE_PRODUCT =DOMAIN + "m/product/subProductsInMall";
    public static final String USER_COMMENT_URL = DOMAIN + "m/comments/stat";
}
