package cn.uc.gamesdk.d.database;

/**
 * 1.x版本UC账号数据库的配置
 */
public class DbConfig {
	public static final String TAG = "AccountHistoryDao";

	/** SD卡下数据库目录（相对SD卡根目录，以/开头） */
	public static final String SD_PATH = "/ucgamesdk/db";

	/** 数据库文件名 */
	public static final String DB_NAME = "ucgamesdkuser";

	public static final int DB_VERSION = 1;

	/** 账号表 */
	public static final String TABLE_USER_NAME = "ucgamesdktableuser";

	/** 建表语句 */
	public static final String DB_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_USER_NAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT,"
			+ " autologin INTEGER, lastlogin INTEGER)";

	/** 版本升级时执行的语句（保留已有数据） */
	public static final String DB_UPDATE_VER_SQL = DB_SQL;

	/** 查询的列 */
	public static final String[] PROJECTION = new String[] { "_id", "username", "password",
			"autologin", "lastlogin" };
}
