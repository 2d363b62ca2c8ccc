package cn.uc.gamesdk.data;

/**
 * 数据库操作的工具方法
 */
public class DbUtils {

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	public static String escapeSql(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("'", "''");
	}
}
