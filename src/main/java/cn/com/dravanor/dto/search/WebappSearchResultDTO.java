/*
 * Collects what one search response carries: the query string, one page of WebappProductDTO
 * results, GroupDTO lists for cates and malls, named property groups, predicted cates and price
 * levels. All members are plain get/set pairs with no checks or copying, so the lists and maps are
 * shared with whoever sets them.
 */
package cn.com.dravanor.dto.search;

import cn.com.dravanor.commons.Page;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class WebappSearchResultDTO implements Serializable {
    
    private String queryStr;
    
    private Page<WebappProductDTO> productPage;
    
    private List<GroupDTO> cates;
    
    private List<GroupDTO> malls;
    
    /**
     * Each entry is a WebappPropertyDTO whose own list holds the selectable values for that
     * property.
     */
    private List<WebappPropertyDTO> properties;
    
    private List<String> predictCates;
    
    /**
     * Declared as LinkedHashMap, so iterating it yields price levels in the order they were put,
     * not in key order.
     */
    private LinkedHashMap<String, String> priceLevels;

    
    public String getQueryStr() {
        return queryStr;
    }

    public void setQueryStr(String queryStr) {
        this.queryStr = queryStr;
    }

    public Page<WebappProductDTO> getProductPage() {
        return productPage;
    }

    public void setProductPage(Page<WebappProductDTO> productPage) {
        this.productPage = productPage;
    }

    public List<GroupDTO> getCates() {
        return cates;
    }

    public void setCates(List<GroupDTO> cates) {
        this.cates = cates;
    }

    public List<GroupDTO> getMalls() {
        return malls;
    }

    public void setMalls(List<GroupDTO> malls) {
        this.malls = malls;
    }
    
    public List<WebappPropertyDTO> getProperties() {
        return properties;
    }

    public void setProperties(List<WebappPropertyDTO> properties) {
        this.properties = properties;
    }

    public List<String> getPredictCates() {
        return predictCates;
    }

    public void setPredictCates(List<String> predictCates) {
        this.predictCates = predictCates;
    }

    public LinkedHashMap<String, String> getPriceLevels() {
        return priceLevels;
    }

    public void setPriceLevels(LinkedHashMap<String, String> priceLevels) {
        this.priceLevels = priceLevels;
    }
}
