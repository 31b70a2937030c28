/*
 * Fetches price-comparison data from the remote API. Each public method builds a parameter map,
 * and getRemoteDTO joins it onto an endpoint from Urls through getUrl. It then fetches the reply
 * through SignatureClient with the app key and secret, and parses the JSON into the requested DTO
 * class with FastJSONUtils. Most wrappers catch any exception and return null, so null stands for
 * both failure and no data. getSearchResultDTO and getSearchUrl pass exceptions on to the caller
 * instead.
 */
package cn.com.dravanor.dataservice.request;

import android.util.Log;

import cn.com.dravanor.commons.Constants;
import cn.com.dravanor.dto.ReduceProductResultDTO;
import cn.com.dravanor.dto.hotword.HotWordResultDTO;
import cn.com.dravanor.dto.mergedproduct.MergedProductDTO;
import cn.com.dravanor.dto.mergedproduct.SimpleProductDTO;
import cn.com.dravanor.dto.price.PriceTrendsDTO;
import cn.com.dravanor.dto.search.WebappSearchResultDTO;
import cn.com.dravanor.dto.suggestion.SearchSuggestionDTO;
import cn.com.dravanor.dto.usercomment.CommentsAllDTO;
import cn.com.dravanor.signature.clientservice.SignatureClient;
import cn.com.dravanor.utils.FastJSONUtils;
import cn.com.dravanor.utils.StringUtils;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求
 */
public class RequestService {
	
	/**
	 * These credentials are passed to SignatureClient on every request made by getRemoteDTO and
	 * getRemoteDTOS.
	 */
	private static final String APP_KEY = "YOUR_APP_KEY";
    
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    
    /**
     * Number of search suggestions asked for, sent as the count parameter.
     */
    private static final int LIMIT = 10;
    

    private static String TAG = "RequestService";

    public static PriceTrendsDTO getProductDTO(long id){
    	
    	try {
    		Map<String, Object> params = new HashMap<String, Object>();
    		// The id is a long, so getUrl writes it through its toString branch, giving for
    		// example id=42.
    		params.put("id", id);
			return getRemoteDTO(Urls.PRODUCT_URL, params, PriceTrendsDTO.class);
		} catch (Exception e) {
			Log.v(TAG, "获取商品信息异常!"+"productId:"+id+e.getLocalizedMessage(), e);
			e.printStackTrace();
			return null;
		}
    }
    
    public static PriceTrendsDTO getPriceTrendsDTO(long productId) {
    	try {
    		Map<String,Object> params = new HashMap<String,Object>();
    		params.put("productId", productId);
			return getRemoteDTO(Urls.PRODUCT_PRICE_TRENDS_URL, params, PriceTrendsDTO.class);
		} catch (Exception e) {
			Log.v(TAG, "获取价格趋势异常!"+"productId:"+productId+e.getLocalizedMessage(), e);
			e.printStackTrace();
			return null;
		}
    	
    }
    
    public static List<String> getSuggestionDTO(String keyWords){
    	try {
    		// When StringUtils.isBlank reports the keyword as blank, no request is sent and null
    		// is returned.
    		if(!StringUtils.isBlank(keyWords)){
    			Map<String, Object> params = new HashMap<String, Object>();
    			params.put("key", keyWords);
    			params.put("count", String.valueOf(LIMIT));
    			SearchSuggestionDTO dto = getRemoteDTO(Urls.SURGUESTION_URL, params, SearchSuggestionDTO.class);
    			// If there is no reply object the result is null, not an empty list.
    			return dto!=null?Arrays.asList(dto.getSearchSuggestions()):null;
    		}
		} catch (Exception e) {
			Log.v(TAG, "搜索建议获取异常!"+e.getLocalizedMessage(), e);
			e.printStackTrace();
		} 
		return null;
    	
    }
    
    public static List<String> getHotWords(){
    	try {
    		Map<String, Object> params = new HashMap<String, Object>();
    		// Asks for 15 hot words, a count that does not depend on LIMIT.
    		params.put("limit", String.valueOf(15));
			HotWordResultDTO dto =getRemoteDTO(Urls.HOT_SEARCH_WORDS_URL, params, HotWordResultDTO.class);
			return dto!=null?dto.getHotwords():null;
		} catch (Exception e) {
			Log.v(TAG, "获取热门搜索词异常!"+e.getLocalizedMessage(), e);
			e.printStackTrace();
		}
		return null;
    }
    
    
    public static WebappSearchResultDTO getSearchResultDTO(String url, Map<String, Object> httpParams, Class<WebappSearchResultDTO> dtoClass) throws Exception{
		return getRemoteDTO(url, httpParams, dtoClass); 
	}
    
    private static <T> List<T> getRemoteDTOS(String uri, Map<String, Object> params, Class<T> dtoClass) throws Exception{
		String tempJson = SignatureClient.getResultByUriAndAppkeyAndAppsecret(getUrl(uri, params), APP_KEY,APP_SECRET);
		return FastJSONUtils.toArray(tempJson, dtoClass);
    	
    }
    
    
    private static <T> T getRemoteDTO(String uri, Map<String, Object> params, Class<T> dtoClass) throws Exception{
        String tempJson = SignatureClient.getResultByUriAndAppkeyAndAppsecret(getUrl(uri, params), APP_KEY,APP_SECRET);
        return FastJSONUtils.toObject(tempJson, dtoClass);
    }
    
    
    /**
     * Adds '?' to the uri, or '&' if the uri already has a query. Each entry then adds key=value&,
     * with the value URL-encoded in UTF-8, and the last character is cut off. For example,
     * .../m/suggestion with key "a b" and count "10" becomes .../m/suggestion?key=a+b&count=10,
     * though the pair order follows HashMap iteration. A null map returns the uri unchanged.
     */
    private static String getUrl(String uri,Map<String, Object> params) throws Exception{
    	String realHttpParams = uri;
        if(null != params ){
        	if(uri.contains("?")){
        		realHttpParams += "&" ;
        	}else{
        		realHttpParams += "?";
        	}
        	for(Map.Entry<String, Object> entity : params.entrySet()){
        		Object paramValue = entity.getValue();
        		if(paramValue instanceof String){
        			String value =(String)paramValue;
        			realHttpParams+= entity.getKey()+"="+URLEncoder.encode(value, Constants.ENCODING)+"&";
        		}else if(paramValue instanceof String[]){
        			String[] values = (String[])paramValue;
        			for(String value : values){
        				realHttpParams+= entity.getKey()+"="+URLEncoder.encode(value, Constants.ENCODING)+"&";
        			}
        		}else if(paramValue instanceof List){
        			List<String> values =  (List<String>)paramValue;
        			for(String value : values){
        				realHttpParams+= entity.getKey()+"="+URLEncoder.encode(value, Constants.ENCODING)+"&";
        			}
        		}else{
        			realHttpParams+= entity.getKey()+"="+URLEncoder.encode(paramValue.toString(), Constants.ENCODING)+"&";
        		}
        		
        	}
        	// Removes the trailing '&'. With an empty map it removes the '?' or '&' just added, so
        	// the uri comes back unchanged.
        	realHttpParams = realHttpParams.substring(0, realHttpParams.length() - 1);
        }

    	return realHttpParams;
    }
    
    /**
     * Builds the same URL as the fetch methods, and exceptions are passed on to the caller.
     */
    public static String getSearchUrl(String uri,Map<String, Object> params) throws Exception{
        return getUrl(uri, params);
    }

	public static MergedProductDTO getMergeResultDTO(String url, Map<String, Object> httpParams,
			Class<MergedProductDTO> dtoClass) {
		try {
			return getRemoteDTO(url, httpParams, dtoClass);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	public static SimpleProductDTO getSimpleProductDTO(
			String url, Map<String, Object> httpParams,
			Class<SimpleProductDTO> dtoClass) {
		try {
			return getRemoteDTO(url, httpParams, dtoClass);
		} catch(Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}
	
	public static CommentsAllDTO getUserCommentDTO(String uri, Map<String, Object> httpParams,
			Class<CommentsAllDTO> dtoClass) {
		try {
			return getRemoteDTO(uri, httpParams, dtoClass);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	public static ReduceProductResultDTO getReduceProductStats(String url,
			Map<String, Object> httpParams,
			Class<ReduceProductResultDTO> dtoClass) {
		try{
			// Any exception is dropped and null is returned.
			return getRemoteDTO(url, httpParams, dtoClass);
		}catch (Exception e) {
		}
		return null;
	}
}
