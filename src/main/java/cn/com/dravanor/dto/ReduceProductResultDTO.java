/*
 * Holds one search result: a paged product list plus mall and category group lists. The accessors
 * store and return the given references as they are, with no copies or null checks, so each field
 * stays null until its setter is called.
 */
package cn.com.dravanor.dto;

import cn.com.dravanor.commons.Page;

import java.util.List;

/**
 * 搜索得到的结果对象，形式上需要调用Page，包含商家列表和分类列表。
 */
public class ReduceProductResultDTO {
    
    /**
     * 产品列表（分页）
     */
    private Page<ReduceProductDTO> productsPage;
    /**
     * 商家列表
     */
    private List<ReduceGroupDTO> malls;
    /**
     * 分类列表
     */
    private List<ReduceGroupDTO> cates;
       
    public Page<ReduceProductDTO> getProductsPage() {
        return productsPage;
    }
    public void setProductsPage(Page<ReduceProductDTO> productsPage) {
        this.productsPage = productsPage;
    }
    
    public List<ReduceGroupDTO> getMalls() {
        return malls;
    }
    public void setMalls(List<ReduceGroupDTO> malls) {
        this.malls = malls;
    }
    public List<ReduceGroupDTO> getCates() {
        return cates;
    }
    public void setCates(List<ReduceGroupDTO> cates) {
        this.cates = cates;
    }
 

  
}
