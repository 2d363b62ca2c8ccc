/*
 * Locates one old database file under a fixed directory on external storage and another under the
 * app's internal databases directory, then lets subclasses migrate and delete them. The
 * constructor builds both paths once. After that, exists, openDb and deleteDb act on the file
 * chosen by the type constant, and return false or null for an unknown type or a path that could
 * not be built. cleanOldDb visits the SD location first and then the internal one. It deletes a
 * file only when that file existed, the subclass's migrate returned true for it, and deletion was
 * requested.
 */
package cn.uc.gamesdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.uc.gamesdk.data.DbOpener;

import java.io.File;

public abstract class DatabaseBase {
	protected static final int TYPE_SD = 0;
	protected static final int TYPE_INTERNAL = 1;
	private static String DB_DIR = "ucgamesdk" + File.separator + "db";
	/**
	 * Static, so every subclass instance locks on the same object and no two cleanups run at the
	 * same time, even for different databases.
	 */
	private static byte[] LOCK = new byte[0];
	private File sdDbFile;
	private File internalDbFile;
	protected Context context;

	public DatabaseBase(String dbName, Context context) {
		this.context = context;
		String sdDbPath = sdDbPath(dbName);
		if (sdDbPath != null) {
			sdDbFile = new File(sdDbPath);
		}
		String internalDbPath = internalDbPath(dbName);
		if (internalDbPath != null) {
			internalDbFile = new File(internalDbPath);
		}
	}

	/**
	 * 数据库迁移,需要各Migration类实现不同数据库间的迁移
	 */
	public abstract boolean migrate(int type);

	/**
	 * 迁移并清除老的数据库，包括SD卡和系统内存下的。
	 */
	public void cleanOldDb(boolean delOldDbFlag) {
		synchronized (LOCK) {
			// 如果老版本存在且迁移成功，并允许删除，那么删除
			if (this.exists(TYPE_SD) && this.migrate(TYPE_SD) && delOldDbFlag) {
				this.deleteDb(TYPE_SD);
			}

			if (this.exists(TYPE_INTERNAL) && this.migrate(TYPE_INTERNAL)
					&& delOldDbFlag) {
				this.deleteDb(TYPE_INTERNAL);
			}
		}
	}

	protected boolean exists(int type) {
		// 根据类型返回对应的数据库文件是否存在，未知类型返回false
		if (type == TYPE_SD && sdDbFile != null) {
			return sdDbFile.exists();
		} else if (type == TYPE_INTERNAL && internalDbFile != null) {
			return internalDbFile.exists();
		} else
			return false;
	}

	protected boolean deleteDb(int type) {
		if (type == TYPE_SD && sdDbFile != null) {
			return SQLiteDatabase.deleteDatabase(sdDbFile);
		} else if (type == TYPE_INTERNAL && internalDbFile != null) {
			return SQLiteDatabase.deleteDatabase(internalDbFile);
		} else
			return false;
	}

	/**
	 * 打开某个类型的数据库，若数据库不存在则返回null
	 */
	protected SQLiteDatabase openDb(int dbtype) {
		SQLiteDatabase db = null;

		String dbPath = null;
		// If the file does not exist, dbPath stays null and null is returned, so opening never
		// creates a new empty database here.
		if (dbtype == TYPE_SD && sdDbFile != null && sdDbFile.exists()) {
			dbPath = sdDbFile.getAbsolutePath();
		}

		if (dbtype == TYPE_INTERNAL && internalDbFile != null
				&& internalDbFile.exists()) {
			dbPath = internalDbFile.getAbsolutePath();
		}
		if (dbPath != null) {
			db = DbOpener.openDatabase(dbPath);
		}
		return db;
	}

	/**
	 * 获得SD卡模式的数据库存放路径
	 * 
	 * @return path
	 */
	private String sdDbPath(String dbName) {
		File sdcard = Environment.getExternalStorageDirectory();
		return sdcard != null ? sdcard.getAbsolutePath() + File.separator
				+ DB_DIR + File.separator + dbName : null;
	}

	/**
	 * 获取内存模式的数据库存放路径
	 * 
	 * @return DBPath
	 */
	private String internalDbPath(String dbName) {
		// With a files directory of <app dir>/files, getParent gives <app dir>, so the path
		// becomes <app dir>/databases/<dbName>.
		return context != null ? context.getFilesDir().getParent() + "/databases/"
				+ dbName : null;
	}
}
