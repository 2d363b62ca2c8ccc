package cn.uc.gamesdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.crypto.Md5Util;
import cn.uc.gamesdk.d.database.DatabaseHelper;
import cn.uc.gamesdk.d.database.DbConfig;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.AccountInfo;
import cn.uc.gamesdk.model.LoginRecord;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * UC账号（UCID）登录历史，保存在内部存储和SD卡两个数据库中，
 * 另有一张表记录每个账号登录过的游戏。
 * dbType：0 表示内部存储，1 表示默认存储（SD卡可用时为SD卡，否则为内部存储）
 */
public class UcidHistoryDao extends DatabaseHelper {
	private static final String TAG = "UcidHistoryDao";
	private static final String DB_NAME = "ucgamesdkucidhistory";
	private static final int DB_VERSION = 1;
	private static final String TABLE_NAME = "ucid_history";
	private static final String GAME_TABLE_NAME = "ucid_game_history";
	/** 密码加密的密钥，与MigrationUcid加密时使用的一致 */
	private static final String PASSWORD_KEY = "";

	/** 登录历史表字段 */
	public static final class Columns implements BaseColumns {
		private Columns() {
		}

		public static final String ACCOUNT = "account";
		public static final String PASSWORD = "password";
		public static final String LAST_LOGIN_TIME = "last_login_time";
		public static final String RANDOM_PASSWORD = "random_password";
		public static final String STATUS = "status";
	}

	/** 账号登录过的游戏表字段 */
	public static final class GameColumns implements BaseColumns {
		private GameColumns() {
		}

		public static final String ACCOUNT = "account";
		public static final String GAME_ID = "game_id";
		public static final String GAME_NAME = "game_name";
		public static final String LAST_LOGIN_TIME = "last_login_time";
	}

	private static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Columns.ACCOUNT + " TEXT, "
			+ Columns.PASSWORD + " TEXT, " + Columns.LAST_LOGIN_TIME + " INTEGER, "
			+ Columns.RANDOM_PASSWORD + " INTEGER, " + Columns.STATUS + " TEXT)";

	private static final String GAME_CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + GAME_TABLE_NAME + " ("
			+ GameColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + GameColumns.ACCOUNT + " TEXT, "
			+ GameColumns.GAME_ID + " INTEGER, " + GameColumns.GAME_NAME + " TEXT, "
			+ GameColumns.LAST_LOGIN_TIME + " INTEGER)";

	public UcidHistoryDao() {
		super(TAG, DbConfig.SD_PATH, DB_NAME, DB_VERSION, TABLE_NAME, CREATE_SQL, true, CREATE_SQL);
		try {
			getWritableHelperDb().execSQL(GAME_CREATE_SQL);
			if (hasSdDatabase()) {
				getWritableDb().execSQL(GAME_CREATE_SQL);
			}
		} catch (Exception e) {
			Logger2.error(TAG, "UcidHistoryDao", "", "创建游戏表异常", e, 2);
		}
	}

	private SQLiteDatabase writableDb(int dbType) {
		return dbType == 0 ? getWritableHelperDb() : getWritableDb();
	}

	private SQLiteDatabase readableDb(int dbType) {
		return dbType == 0 ? getReadableHelperDb() : getReadableDb();
	}

	/**
	 * 获取默认存储中的全部UC账号记录，按最后登录时间降序，密码已解密，并带上最近登录的游戏
	 */
	public ArrayList<LoginRecord> getAll() {
		ArrayList<LoginRecord> list = loadAllHistories(1);
		HashMap<String, AccountInfo> games = new HashMap<String, AccountInfo>();
		ArrayList<AccountInfo> gameList = loadAllGameHistories(1);
		for (AccountInfo info : gameList) {
			if (!games.containsKey(info.getAccount())) {
				games.put(info.getAccount(), info);
			}
		}
		for (LoginRecord record : list) {
			String pwd = record.getPassword();
			if (pwd != null && pwd.length() > 0) {
				try {
					record.setPassword(Md5Util.decrypt(pwd, PASSWORD_KEY));
				} catch (Exception e) {
					Logger2.error(TAG, "getAll", "", "密码解密异常", e, 2);
					record.setPassword("");
				}
			}
			AccountInfo game = games.get(record.getAccount());
			if (game != null) {
				record.setGameId(game.getGameId());
				record.setGameName(game.getGameName());
			}
		}
		return list;
	}

	/**
	 * 获取全部UC账号记录，同getAll()
	 */
	public ArrayList<LoginRecord> queryHistories() {
		return getAll();
	}

	/**
	 * 从内部存储和SD卡中删除该账号的记录，返回删除的条数
	 */
	public int delete(LoginRecord record) {
		int count = deleteAccount(record.getAccount(), 0);
		if (hasSdDatabase()) {
			count = Math.max(count, deleteAccount(record.getAccount(), 1));
		}
		return count;
	}

	private int deleteAccount(String account, int dbType) {
		int count = 0;
		try {
			SQLiteDatabase db = writableDb(dbType);
			count = db.delete(TABLE_NAME, Columns.ACCOUNT + "=?", new String[] { account });
			db.delete(GAME_TABLE_NAME, GameColumns.ACCOUNT + "=?", new String[] { account });
			Logger2.debug(TAG, "delete", "delete " + account + " @" + dbType + ", count:" + count);
		} catch (Exception e) {
			Logger2.error(TAG, "delete", "", "删除操作异常", e, 2);
		}
		return count;
	}

	/**
	 * 默认存储中UC账号记录的条数，出错返回-1
	 */
	public int count() {
		Cursor c = null;
		try {
			c = getReadableDb().rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null);
			return c.moveToFirst() ? c.getInt(0) : 0;
		} catch (Exception e) {
			Logger2.error(TAG, "count", "", "查询操作异常", e, 2);
			return -1;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * 插入到默认存储，密码须已加密
	 */
	public boolean insertHistoryDefault(LoginRecord record) {
		return insertHistory(record, 1);
	}

	/**
	 * 更新该账号是否为随机密码（内部存储和SD卡）
	 */
	public int updateRandomPassword(LoginRecord record, boolean isRandom) {
		ContentValues values = new ContentValues();
		values.put(Columns.RANDOM_PASSWORD, isRandom ? 1 : 0);
		int count = update(TABLE_NAME, values, Columns.ACCOUNT + "=?",
				new String[] { record.getAccount() }, 0);
		if (hasSdDatabase()) {
			count = Math.max(count, update(TABLE_NAME, values, Columns.ACCOUNT + "=?",
					new String[] { record.getAccount() }, 1));
		}
		return count;
	}

	/**
	 * 读取某个存储中的全部UC账号记录（密码为加密后的值），按最后登录时间降序
	 */
	public ArrayList<LoginRecord> loadAllHistories(int dbType) {
		ArrayList<LoginRecord> list = new ArrayList<LoginRecord>();
		Cursor c = null;
		try {
			c = readableDb(dbType).query(TABLE_NAME, null, null, null, null, null,
					Columns.LAST_LOGIN_TIME + " DESC");
			while (c.moveToNext()) {
				LoginRecord record = new LoginRecord();
				record.setAccount(c.getString(c.getColumnIndex(Columns.ACCOUNT)));
				String pwd = c.getString(c.getColumnIndex(Columns.PASSWORD));
				record.setPassword(pwd == null ? "" : pwd);
				record.setLastLoginTime(c.getLong(c.getColumnIndex(Columns.LAST_LOGIN_TIME)));
				record.setRandomPassword(c.getInt(c.getColumnIndex(Columns.RANDOM_PASSWORD)) == 1);
				String status = c.getString(c.getColumnIndex(Columns.STATUS));
				if (status != null) {
					record.setStatus(status);
				}
				list.add(record);
			}
		} catch (Exception e) {
			Logger2.error(TAG, "loadAllHistories", "", "查询操作异常", e, 2);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 插入一条UC账号记录（密码须已加密）
	 */
	public boolean insertHistory(LoginRecord record, int dbType) {
		ContentValues values = new ContentValues();
		values.put(Columns.ACCOUNT, record.getAccount());
		values.put(Columns.PASSWORD, record.getPassword() == null ? "" : record.getPassword());
		values.put(Columns.LAST_LOGIN_TIME, record.getLastLoginTime());
		values.put(Columns.RANDOM_PASSWORD, record.isRandomPassword() ? 1 : 0);
		values.put(Columns.STATUS, record.getStatus());
		try {
			return writableDb(dbType).insert(TABLE_NAME, null, values) != -1;
		} catch (Exception e) {
			Logger2.error(TAG, "insertHistory", "", "插入操作异常", e, 2);
			return false;
		}
	}

	/**
	 * 按账号更新记录（密码为null时不更新密码），返回更新的条数
	 */
	public int updateHistoryByAccount(LoginRecord record, int dbType) {
		ContentValues values = new ContentValues();
		if (record.getPassword() != null) {
			values.put(Columns.PASSWORD, record.getPassword());
		}
		values.put(Columns.LAST_LOGIN_TIME, record.getLastLoginTime());
		values.put(Columns.RANDOM_PASSWORD, record.isRandomPassword() ? 1 : 0);
		values.put(Columns.STATUS, record.getStatus());
		return update(TABLE_NAME, values, Columns.ACCOUNT + "=?",
				new String[] { record.getAccount() }, dbType);
	}

	/**
	 * 读取某个存储中账号登录过的游戏，按最后登录时间降序
	 */
	public ArrayList<AccountInfo> loadAllGameHistories(int dbType) {
		ArrayList<AccountInfo> list = new ArrayList<AccountInfo>();
		Cursor c = null;
		try {
			c = readableDb(dbType).query(GAME_TABLE_NAME, null, null, null, null, null,
					GameColumns.LAST_LOGIN_TIME + " DESC");
			while (c.moveToNext()) {
				AccountInfo info = new AccountInfo();
				info.setAccount(c.getString(c.getColumnIndex(GameColumns.ACCOUNT)));
				info.setGameId(c.getInt(c.getColumnIndex(GameColumns.GAME_ID)));
				info.setGameName(c.getString(c.getColumnIndex(GameColumns.GAME_NAME)));
				info.setLastLoginTime(c.getLong(c.getColumnIndex(GameColumns.LAST_LOGIN_TIME)));
				list.add(info);
			}
		} catch (Exception e) {
			Logger2.error(TAG, "loadAllGameHistories", "", "查询操作异常", e, 2);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 插入一条账号登录游戏的记录
	 */
	public boolean insertGameHistory(AccountInfo info, int dbType) {
		ContentValues values = new ContentValues();
		values.put(GameColumns.ACCOUNT, info.getAccount());
		values.put(GameColumns.GAME_ID, info.getGameId());
		values.put(GameColumns.GAME_NAME, info.getGameName());
		values.put(GameColumns.LAST_LOGIN_TIME, info.getLastLoginTime());
		try {
			return writableDb(dbType).insert(GAME_TABLE_NAME, null, values) != -1;
		} catch (Exception e) {
			Logger2.error(TAG, "insertGameHistory", "", "插入操作异常", e, 2);
			return false;
		}
	}

	/**
	 * 按账号和游戏id更新记录，返回更新的条数
	 */
	public int updateGameHistory(AccountInfo info, int dbType) {
		ContentValues values = new ContentValues();
		values.put(GameColumns.GAME_NAME, info.getGameName());
		values.put(GameColumns.LAST_LOGIN_TIME, info.getLastLoginTime());
		return update(GAME_TABLE_NAME, values, GameColumns.ACCOUNT + "=? AND " + GameColumns.GAME_ID
				+ "=?", new String[] { info.getAccount(), String.valueOf(info.getGameId()) }, dbType);
	}

	private int update(String table, ContentValues values, String where, String[] args, int dbType) {
		try {
			return writableDb(dbType).update(table, values, where, args);
		} catch (Exception e) {
			Logger2.error(TAG, "update", "", "更新操作异常", e, 2);
			return 0;
		}
	}
}
