/*
 * Resolves the base URLs the SDK calls, based on GlobalVars.loginInProgress. While that flag is
 * true, a custom URL built by setDomain is returned, or else the fixed plain-http test URL;
 * otherwise the fixed https URL is returned. Host lookups first check scopeUrls, a shared static
 * map filled by putScopeUrl and emptied by clearScopeUrls, so a cached scope entry takes priority
 * over every other choice.
 */
package cn.uc.gamesdk.params;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.util.StringUtils;

import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

public class UrlConfig {
	public static final String PROXY_KEY = "proxy";
	public static final String UPDATE_KEY = "update";
	private static final String SI_URL = "https://api.service.example/cs/data/si/"; //sdk初始化接口url
	private static final String HOST_URL = "https://api.service.example/cs/data/host"; //服务器相关接口url
	private static final String HTTP_PREFIX = "http://";
	private static final String SI_PATH = "/cs/data/si/"; //sdk初始化接口url路径
	private static final String HOST_PATH = "/cs/data/host/"; //服务器相关接口url路径
	public static final String DOT = ".";
	
	private static final String TEST_HOST = "test.service.example";
	private static final String TEST_SI_URL = HTTP_PREFIX + TEST_HOST + SI_PATH;
	private static final String TEST_HOST_URL = HTTP_PREFIX + TEST_HOST + HOST_PATH;
	
	//按scope缓存对应的Host URL
	public static ConcurrentHashMap<String, String> scopeUrls = new ConcurrentHashMap<String, String>();
	
	private static String customSiUrl = null;
	private static String customHostUrl = null;
	private static String msgUrl = "https://api.service.example/cs/msg/";
	
	/**
	 * 获取si接口Url
	 * @return
	 */
	public static String getSiUrl() {
		// The flag is read on every call, so changing it changes the next returned URL at once;
		// nothing is cached here.
		if (GlobalVars.loginInProgress) {
			//测试环境下，未设置自定义url时使用测试url
			return StringUtils.isEmpty(customSiUrl) ? TEST_SI_URL : customSiUrl;
		}
		return SI_URL;
	}
	
	public static String getHostUrl() {
		if (GlobalVars.loginInProgress) {
			//测试环境下，未设置自定义url时使用测试url
			return StringUtils.isEmpty(customHostUrl) ? TEST_HOST_URL : customHostUrl;
		}
		return HOST_URL;
	}
	
	/**
	 * 私服设置url
	 * @param domain	域名
	 */
	public static void setDomain(String domain) {
		// A null or empty domain keeps any custom URLs set earlier.
		if (StringUtils.isEmpty(domain)) {
			return;
		}
		customSiUrl = HTTP_PREFIX + domain + SI_PATH;
		customHostUrl = HTTP_PREFIX + domain + HOST_PATH;
	}
	
	/**
	 * 根据scope获取Host Url
	 * @param scope
	 * @return
	 */
	public static String getHostUrlForScope(String scope) {
		//先尝试使用缓存的scope对应url
		String url = scopeUrls.get(scope);
		if (StringUtils.isNotEmpty(url)) {
			return url;
		}
		
		//若没有对应的url，则使用测试或正式环境url
		if (GlobalVars.loginInProgress)
		{		
			if(StringUtils.isNotEmpty(customHostUrl))
			{
				return customHostUrl;
			}
			else
			{
				return TEST_HOST_URL;
			}
		}
		return HOST_URL;
	}
	
	public static synchronized void putScopeUrl(String scope, String url) {
		scopeUrls.put(scope, url);
	}
	
	/**
	 * 根据服务名中第一个"."之前的scope获取对应的Host Url
	 * @param service
	 * @return
	 */
	public static String getServiceUrl(String service) {
		if (service != null && service.length() > 0) {
			// The scope is the text before the first dot, e.g. "account.login" gives scope
			// "account".
			int inx = service.indexOf(DOT);  
	        String scope = service.substring(0, inx);
	        return getHostUrlForScope(scope);
		} else {
			// A null or empty service name yields null instead of a URL.
			return null;
		}
	}
	
	public static String getHostOrigin() {
		String url = getHostUrl();
		String origin = "";
		try {
			URL u = new URL(url);
			origin = u.getProtocol() + "://" + u.getHost();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return origin;
	}
	
	public static String getMsgUrl() {
		return msgUrl;
	}
	
	public static void setMsgUrl(String msg_url) {
		msgUrl = msg_url;
	}
	
	public static void clearScopeUrls() {
		scopeUrls.clear();
	}
}
