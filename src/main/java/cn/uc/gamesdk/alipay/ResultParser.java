package cn.uc.gamesdk.alipay;

import cn.uc.gamesdk.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝插件结果串的解析：key1={value1};key2={value2}
 */
public class ResultParser {

	private static final String TAG = "ResultParser";

	/**
	 * 解析结果串，值去掉外层的花括号（值中的分隔符不拆分）
	 * 
	 * @param raw
	 *            结果串
	 * @param separator
	 *            分隔符，如 ";"
	 * @return 键值对象，raw为null时返回null
	 */
	public static JSONObject parse(String raw, String separator) {
		if (raw == null) {
			return null;
		}
		JSONObject result = new JSONObject();
		int pos = 0;
		int len = raw.length();
		try {
			while (pos < len) {
				int eq = raw.indexOf('=', pos);
				if (eq < 0) {
					break;
				}
				String key = raw.substring(pos, eq).trim();
				int end;
				String value;
				if (eq + 1 < len && raw.charAt(eq + 1) == '{') {
					// 找到与之匹配的右花括号
					int depth = 0;
					end = eq + 1;
					for (; end < len; end++) {
						char c = raw.charAt(end);
						if (c == '{') {
							depth++;
						} else if (c == '}' && --depth == 0) {
							break;
						}
					}
					value = raw.substring(eq + 2, Math.min(end, len));
					end = raw.indexOf(separator, Math.min(end, len));
				} else {
					end = raw.indexOf(separator, eq);
					value = raw.substring(eq + 1, end < 0 ? len : end);
				}
				if (key.length() > 0) {
					result.put(key, value);
				}
				pos = end < 0 ? len : end + separator.length();
			}
		} catch (JSONException e) {
			Logger2.error(TAG, "parse", "json", raw, e, 2);
		}
		return result;
	}
}
