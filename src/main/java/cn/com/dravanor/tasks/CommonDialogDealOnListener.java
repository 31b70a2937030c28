/*
 * Callbacks tasks invoke before a request, after results arrive, and to return a value.
 */
package cn.com.dravanor.tasks;

public interface CommonDialogDealOnListener {
	public void doBeforeRequest();
	public void doAfterRequestReceied();
	public void sendBackParam(Object object);
}
