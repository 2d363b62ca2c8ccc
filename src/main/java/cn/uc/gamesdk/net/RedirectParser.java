package cn.uc.gamesdk.net;

import cn.uc.gamesdk.log.Logger2;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * WAP网关软跳转解析：网关返回的WML页面中通过&lt;go href&gt;或refresh跳转到真正的地址
 */
public class RedirectParser {
	/** 日志标签 */
	private static final String LOG_TAG = "RedirectParser";
	/** WML内容类型标识 */
	private static final String WML_TYPE = "wml";
	/** onenterforward/ontimer事件中的go跳转 */
	private static final Pattern GO_PATTERN = Pattern.compile(
			"(?:onenterforward|ontimer)[\"'][^>]*>.*?<go[^>]*href\\s*=\\s*[\"']([^\"']+)[\"']",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	/** card属性上直接给出的跳转地址 */
	private static final Pattern CARD_PATTERN = Pattern.compile(
			"<card[^>]*(?:onenterforward|ontimer)\\s*=\\s*[\"']([^\"']+)[\"']",
			Pattern.CASE_INSENSITIVE);
	/** refresh meta跳转 */
	private static final Pattern META_PATTERN = Pattern.compile(
			"<meta[^>]*http-equiv\\s*=\\s*[\"']?refresh[\"']?[^>]*content\\s*=\\s*[\"'][^\"']*url\\s*=\\s*([^\"'>\\s]+)",
			Pattern.CASE_INSENSITIVE);

	/**
	 * 解析WML页面中的跳转地址
	 *
	 * @param body 页面内容
	 * @param response http响应（用于判断内容类型）
	 * @param requestUrl 请求地址（相对地址的基准）
	 * @return 跳转地址，没有跳转时返回""
	 */
	public static String parseRedirectUrl(String body, HttpResponse response, String requestUrl) {
		if (body == null || response == null) {
			return "";
		}
		Header contentType = response.getFirstHeader("Content-Type");
		if (contentType == null || contentType.getValue() == null
				|| contentType.getValue().toLowerCase().indexOf(WML_TYPE) < 0) {
			return "";
		}
		String href = find(CARD_PATTERN, body);
		if (href == null) {
			href = find(GO_PATTERN, body);
		}
		if (href == null) {
			href = find(META_PATTERN, body);
		}
		if (href == null || href.startsWith("#")) {
			return "";
		}
		href = href.replace("&amp;", "&").trim();
		try {
			String url = new URL(new URL(requestUrl), href).toString();
			Logger2.debug(LOG_TAG, "parseRedirectUrl", "WML跳转地址：" + url);
			return url.equals(requestUrl) ? "" : url;
		} catch (Exception e) {
			Logger2.warn(LOG_TAG, "parseRedirectUrl", "跳转地址无效：" + href);
			return "";
		}
	}

	private static String find(Pattern pattern, String body) {
		Matcher m = pattern.matcher(body);
		return m.find() ? m.group(1) : null;
	}
}
