/*
 * Static shortcuts that launch the search and product screens, packing their arguments into the
 * extras each target reads. The search path records the word in the local search history before
 * navigating. Both product paths build a ProductDTO from loose fields instead of taking one from
 * the caller.
 */
package cn.com.dravanor.activityhelper;

import android.app.Activity;

import cn.com.dravanor.activity.MergedProductDetailPageActivity;
import cn.com.dravanor.activity.ProductSingleActivity;
import cn.com.dravanor.activity.SearchMainListActivity;
import cn.com.dravanor.dataservice.sqlite.SearchHistoryService;
import cn.com.dravanor.dto.ProductDTO;
import cn.com.dravanor.utils.IntentUtils;

public class IntentHelper {
	
	
	public static void turnToSearchActivity(Activity activity,String word){
		
		// The word is stored before the screen opens, so it is saved whatever the search later
		// returns; the same word travels under the key search_param.
		SearchHistoryService searchHistoryService = new SearchHistoryService(activity);
		searchHistoryService.addSearchHistoty(word);
		IntentUtils.turnToActivity(activity, SearchMainListActivity.class, "search_param", word);
	}
	
	/**
	 * Fills only id, name, price, mall total, comment total and image url, and the other
	 * ProductDTO fields stay at their defaults. The DTO is sent under the key productDTO.
	 */
	public static void turnToMergedProductActivity(Activity activity,
			String id ,String name ,float price,int MallTotal,int commentTotal,String imageUrl) {
		ProductDTO productDTO = new ProductDTO();
		productDTO.setId(id);
		productDTO.setName(name);
		productDTO.setPrice(price);
		productDTO.setMallTotal(MallTotal);
		productDTO.setCommentTotal(commentTotal);
		productDTO.setImageUrl(imageUrl);
		IntentUtils.turnToActivity(activity,
				MergedProductDetailPageActivity.class, "productDTO", productDTO);
	}
	/**
	 * Sets mall name and site url instead of the totals, and sends the DTO under the key
	 * product_single, so the two product screens read different keys.
	 */
	public static void turnToSimpleProductActivity(Activity activity,
			String id,String name,String imageUrl,String mallName,float price,String siteUrl) {
		
		ProductDTO dto = new ProductDTO();
		dto.setId(id);
		dto.setName(name);
		dto.setImageUrl(imageUrl);
		dto.setMallName(mallName);
		dto.setPrice(price);
		dto.setSiteUrl(siteUrl);
		
		IntentUtils.turnToActivity(activity,
				ProductSingleActivity.class, "product_single", dto);
	}
	
	
	

}
