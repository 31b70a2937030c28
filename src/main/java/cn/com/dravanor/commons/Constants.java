/*
 * Holds shared string constants: the charset name that RequestService passes to URLEncoder for
 * query values, and twelve mall category labels written in Chinese.
 */
package cn.com.dravanor.commons;

public class Constants {
	
	/**
	 * This must be a charset name that URLEncoder.encode accepts, or building any request URL with
	 * parameters throws.
	 */
	public static final String ENCODING = "UTF-8";
	
	//商城分类：
	public static final String YUNDONGHUWAI="运动户外";
	public static final String XIELEIXIANGBAO="鞋类箱包";
	public static final String FUZHUANGFUSHI="服装服饰";
	public static final String ZHUBAOSHIPIN="珠宝饰品";
	public static final String HUFUCAIZHUANG="护肤彩妆";
	public static final String SHIPINLIPIN="食品礼品";
	public static final String RIYONGBAIHUO="日用百货";
	public static final String JIAFANGJUJIA="家纺居家";
	public static final String JIADIANBANGONG="家电办公";
	public static final String SHOUJISHUMA="手机数码";
	public static final String JIAJUJIANCAI="家具建材";
	public static final String MUYINGYONGPIN="母婴用品";
}
