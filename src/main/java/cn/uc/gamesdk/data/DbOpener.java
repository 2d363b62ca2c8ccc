package cn.uc.gamesdk.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import cn.uc.gamesdk.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按路径打开数据库文件（SD卡上的数据库和老版本数据库），缓存已打开的连接
 */
public class DbOpener {
	private static final String TAG = "DbOpener";

	/** 按路径缓存的数据库连接 */
	private static final HashMap<String, SQLiteDatabase> dbCache = new HashMap<String, SQLiteDatabase>();
	/** 打开过的老数据库连接（不缓存，关闭时一并关闭） */
	private static final ArrayList<SQLiteDatabase> oldDbs = new ArrayList<SQLiteDatabase>();

	/**
	 * 打开可写数据库，不存在则创建
	 */
	public static synchronized SQLiteDatabase openWritableDatabase(String path) {
		SQLiteDatabase db = dbCache.get(path);
		if (db == null || !db.isOpen() || db.isReadOnly()) {
			SQLiteDatabase old = db;
			db = SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
			if (old != null) {
				// 替换缓存中的只读连接前将其关闭
				closeQuietly(old);
			}
			dbCache.put(path, db);
			Logger2.debug(TAG, "openWritableDatabase", "open " + path);
		}
		return db;
	}

	/**
	 * 打开可读数据库，优先返回可写连接，无法写时以只读方式打开
	 */
	public static synchronized SQLiteDatabase openReadableDatabase(String path) {
		SQLiteDatabase db = dbCache.get(path);
		if (db != null && db.isOpen()) {
			return db;
		}
		try {
			return openWritableDatabase(path);
		} catch (SQLiteException e) {
			Logger2.warn(TAG, "openReadableDatabase", "open read only " + path);
			db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
			dbCache.put(path, db);
			return db;
		}
	}

	/**
	 * 打开已存在的数据库文件（老版本数据库迁移用）
	 */
	public static synchronized SQLiteDatabase openDatabase(String path) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		oldDbs.add(db);
		return db;
	}

	/**
	 * 关闭所有打开的数据库连接
	 */
	public static synchronized void close() {
		for (SQLiteDatabase db : dbCache.values()) {
			closeQuietly(db);
		}
		dbCache.clear();
		for (SQLiteDatabase db : oldDbs) {
			closeQuietly(db);
		}
		oldDbs.clear();
	}

	private static void closeQuietly(SQLiteDatabase db) {
		try {
			if (db.isOpen()) {
				db.close();
			}
		} catch (Exception e) {
			Logger2.error(TAG, "close", "", "关闭数据库异常", e, 2);
		}
	}
}
