package cn.uc.gamesdk.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 参数工具
 */
public class ParamUtil {

	/**
	 * 生成待签名的字符串：参数按名称升序排列，拼成 key1=value1&key2=value2 的形式（null值视为空串）
	 * 
	 * @param params
	 *            参数
	 * @return 待签名的字符串
	 */
	public static String toSignString(HashMap<String, String> params) {
		ArrayList<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = params.get(key);
			sb.append(key).append('=').append(value == null ? "" : value);
		}
		return sb.toString();
	}
}
