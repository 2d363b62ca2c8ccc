package cn.uc.gamesdk.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 是否为null或空串
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 是否非null且非空串
	 */
	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * 是否为null、空串或只含空白字符
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 是否含有非空白字符
	 */
	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	/**
	 * 两个字符串是否相等（可为null）
	 */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * 两个字符串是否相同（可为null），同{@link #isEqual(String, String)}
	 */
	public static boolean isSameString(String a, String b) {
		return isEqual(a, b);
	}

	/**
	 * 是否为有效值（非空）
	 */
	public static boolean isValid(String s) {
		return isNotEmpty(s);
	}

	/**
	 * 用分隔符连接各项
	 */
	public static String join(Collection<?> items, String sep) {
		StringBuilder sb = new StringBuilder();
		if (items != null) {
			Iterator<?> it = items.iterator();
			while (it.hasNext()) {
				sb.append(it.next());
				if (it.hasNext()) {
					sb.append(sep);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 超过最大长度时截断并加上后缀
	 */
	public static String ellipsize(String s, int maxLen, String suffix) {
		if (s == null) {
			return "";
		}
		if (s.length() <= maxLen) {
			return s;
		}
		return s.substring(0, maxLen) + suffix;
	}

	/**
	 * 金额文本，保留两位小数
	 */
	public static String formatAmount(float amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	/**
	 * 取url的主机名
	 * @throws MalformedURLException url格式错误
	 */
	public static String getHost(String url) throws MalformedURLException {
		return new URL(url).getHost();
	}
}
