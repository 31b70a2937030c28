/*
 * Callback that receives a confirmed selection as one string.
 */
package cn.com.dravanor.fragment;

/**
 * 监听提交时间。就是一个回调接口，注册赋值。
 */
public interface OnSelectionsConfirmListener {
	public void onConfirm(String content);
}
