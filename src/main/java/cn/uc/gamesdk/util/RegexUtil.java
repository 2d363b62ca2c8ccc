/*
 * Tests whether a whole string matches a regular expression. A null string or pattern gives false,
 * and an empty pattern accepts any string. "abc" matches "a.c" but "xabc" does not.
 */
package cn.uc.gamesdk.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

	public static boolean matchesPattern(String inString, String patternStr) {
		boolean match = false;
		if (inString != null && patternStr != null) {
			if (patternStr.length() > 0) {
				Pattern pattern = Pattern.compile(patternStr);
				Matcher matcher = pattern.matcher(inString);
				match = matcher.matches();
			} else {
				match = true;
			}
		} else {
			match = false;
		}
		return match;
	}

}
