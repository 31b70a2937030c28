/*
 * Contract for fetching a URI's result given an app key and secret.
 */
package cn.com.dravanor.signature.clientservice;

public interface MobileSignatureService {

	public abstract String getResultByUriAndAppkeyAndAppsecret(String uri,String appkey, String appsecret)
			throws Exception;
}
