package cn.uc.gamesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.log.Logger2;

/**
 * SDK数据库（内部存储）上各DAO的基类，所有DAO共用一个数据库连接
 */
public class BaseDao {
	private static final String TAG = "BaseDao";

	/** SDK数据库文件名 */
	private static final String DB_NAME = "ucgamesdk_data.db";
	private static final int DB_VERSION = 1;

	/** 建表语句 */
	private static final String[] CREATE_SQLS = new String[] {
			"CREATE TABLE IF NOT EXISTS gameuser_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " account TEXT, password TEXT, binded_ucid TEXT, last_login_time INTEGER)",
			"CREATE TABLE IF NOT EXISTS msg_tips_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " msg_id INTEGER, msg_Type INTEGER, content TEXT, priority INTEGER, content_url TEXT,"
					+ " display_time INTEGER, start_time INTEGER, end_time INTEGER, msg_rate INTEGER,"
					+ " ucid INTEGER, game_id INTEGER)",
			"CREATE TABLE IF NOT EXISTS cmccauthinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " lastupdate INTEGER, mobilenum TEXT, kvalue TEXT, uvalue TEXT, lvalue TEXT,"
					+ " delaydown INTEGER, delaylogin INTEGER, imsi TEXT, referurl TEXT, downurl TEXT)",
			"CREATE TABLE IF NOT EXISTS rex_proj (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " rex_proj_nbr TEXT, using_sd INTEGER, state INTEGER, is_valid INTEGER,"
					+ " last_modified INTEGER)",
			"CREATE TABLE IF NOT EXISTS rex_node (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " is_valid INTEGER, last_modified INTEGER, down_path TEXT, rex_proj_id INTEGER,"
					+ " rex_node_nbr TEXT, entry TEXT, version TEXT)",
			"CREATE TABLE IF NOT EXISTS rex_file (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " rex_node_id INTEGER, rex_file_name TEXT, path TEXT, state INTEGER,"
					+ " last_modified INTEGER)",
			"CREATE TABLE IF NOT EXISTS rex_node_Task (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " rex_proj_id INTEGER, oper TEXT, rex_node_nbr TEXT, new_ver TEXT, entry TEXT,"
					+ " down_path TEXT, is_valid INTEGER)" };

	private static SdkDbHelper dbHelper;

	private static class SdkDbHelper extends SQLiteOpenHelper {
		SdkDbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String sql : CREATE_SQLS) {
				db.execSQL(sql);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onCreate(db);
		}
	}

	private static synchronized SdkDbHelper getHelper() {
		if (dbHelper == null) {
			dbHelper = new SdkDbHelper(GlobalVars.appContext);
		}
		return dbHelper;
	}

	protected SQLiteDatabase getDatabase() {
		return getHelper().getWritableDatabase();
	}

	protected SQLiteDatabase getWritableDb() {
		return getHelper().getWritableDatabase();
	}

	protected SQLiteDatabase getReadableDb() {
		return getHelper().getReadableDatabase();
	}

	protected void closeCursor(Cursor c) {
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}

	/**
	 * 插入一条记录，成功返回true
	 */
	protected boolean insertValues(ContentValues values, String table) {
		try {
			return getDatabase().insert(table, null, values) != -1;
		} catch (Exception e) {
			Logger2.error(TAG, "insertValues", "", "插入操作异常:" + table, e, 2);
			return false;
		}
	}

	/**
	 * 更新记录，返回更新的条数
	 */
	protected int updateValues(ContentValues values, String where, String table) {
		try {
			return getDatabase().update(table, values, where, null);
		} catch (Exception e) {
			Logger2.error(TAG, "updateValues", "", "更新操作异常:" + table, e, 2);
			return 0;
		}
	}

	/**
	 * 删除记录，返回删除的条数
	 */
	protected int deleteWhere(String where, String table) {
		try {
			return getDatabase().delete(table, where, null);
		} catch (Exception e) {
			Logger2.error(TAG, "deleteWhere", "", "删除操作异常:" + table, e, 2);
			return 0;
		}
	}

	/**
	 * 返回表的记录数，出错时返回failValue
	 */
	protected int countRows(String table, int failValue) {
		Cursor c = null;
		try {
			c = getDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
			return c.moveToFirst() ? c.getInt(0) : failValue;
		} catch (Exception e) {
			Logger2.error(TAG, "countRows", "", "查询操作异常:" + table, e, 2);
			return failValue;
		} finally {
			closeCursor(c);
		}
	}
}
