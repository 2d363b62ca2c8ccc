/*
 * Decides at construction whether a table's SQLite database lives in a file under external storage
 * or in the app's default database location. It then creates or upgrades the table there and hands
 * out readable and writable handles. initDatabase runs from the constructor and sets dbPath,
 * sdDbActive and openHelper, which the getters later use to route either to DbOpener for the SD
 * file or to a SQLiteOpenHelper. The SD file's schema is managed here through getVersion and
 * setVersion, while the helper database relies on the onCreate and onUpgrade callbacks of
 * OpenHelper.
 */
package cn.uc.gamesdk.d.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.data.DbOpener;
import cn.uc.gamesdk.log.Logger2;

import java.io.File;
import java.util.HashMap;

public class DatabaseHelper {
	private static final String EMPTY_STRING = "";
	/**
	 * Static cache shared by every DatabaseHelper instance and keyed by path. Two DAOs using the
	 * same path therefore share one OpenHelper, whose version, SQL and table name come from the
	 * instance that created it first.
	 */
	private static final HashMap<String, OpenHelper> openHelperCache = new HashMap<String, OpenHelper>(2);
	private SQLiteDatabase database;

	private int dbVersion;
	protected String logTag;
	protected String tableName;
	protected Context context;

	private String sdSubDir;
	private String dbName;
	private String createSql;
	private String updateSql;
	private String dbPath;

	private boolean useSdStorage;
	private boolean sdDbActive;
	private OpenHelper openHelper;

	/**
	 * A wrapper for a SQLite open helper That contains all the creation and
	 * maintenance logic for the databases tables.
	 */
	private class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context, String dbfile) {
			// As an inner class, OpenHelper reads dbVersion, createSql, updateSql and tableName
			// from the enclosing DatabaseHelper that created it.
			super(context, dbfile, null, dbVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(createSql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(logTag, "Upgrading database from version " + oldVersion + "" + newVersion
					+ ", which will destroy all old data");
			// A non-empty updateSql runs in place of dropping the table. Without it, the table is
			// dropped and rebuilt from createSql.
			if (updateSql != null && updateSql.length() > 0) {
				db.execSQL(updateSql);
				return;
			}
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
			onCreate(db);
		}
	}

	public DatabaseHelper(String logTag, String storagePath, String dbName, int dbVer, String tableName, String sql, boolean useSD, String dbUpdateVerSql) {
		this.logTag = logTag;
		this.sdSubDir = storagePath;
		this.dbName = dbName;
		this.dbVersion = dbVer;
		this.tableName = tableName;
		this.createSql = sql;
		// The context comes from GlobalVars.appContext, which must already be set when any
		// subclass is constructed.
		this.context = GlobalVars.appContext;
		this.useSdStorage = useSD;
		this.updateSql = dbUpdateVerSql;
		// initDatabase reads every field assigned above, so it must come last.
		initDatabase();
	}

	private void createTable() {
		database.execSQL(createSql);
		// Stamping the version makes later runs of initDatabase see a non-zero version and skip
		// creation.
		database.setVersion(dbVersion);
	}

	private void dropAndRecreate() {
		// Mirrors OpenHelper.onUpgrade for the SD file, then records the new version by hand.
		if (updateSql != null && updateSql.length() > 0) {
			database.execSQL(updateSql);
			database.setVersion(dbVersion);
			return;
		}
		String dropSql = "DROP TABLE IF EXISTS " + tableName;
		database.execSQL(dropSql);
		createTable();
	}

	public OpenHelper getOpenHelper(Context ctx, String dbPath) {
		OpenHelper helper = null;
		// The first helper created for a path is reused for every later request with that path.
		if (openHelperCache.containsKey(dbPath)) {
			helper = openHelperCache.get(dbPath);
		} else {
			helper = new OpenHelper(ctx, dbPath);
			openHelperCache.put(dbPath, helper);
		}

		return helper;

	}

	private void initDatabase() {
		// Starts as the bare file name, meaning the helper database. It becomes an absolute SD
		// path only when storage is writable, SD use was requested, and the directory exists or
		// can be created.
		dbPath = dbName;

		File sdcard = Environment.getExternalStorageDirectory();
		if (null != sdcard && sdcard.canWrite() && useSdStorage) {
			File sdDbDir = new File(sdcard.getAbsolutePath() + sdSubDir);
			boolean dirExists = true;
			if (!sdDbDir.exists()) {
				dirExists = sdDbDir.mkdirs();
			}
			if (dirExists) {
				// For example, a storage root of /mnt/sdcard, a sdSubDir of /x and a dbName of
				// a.db give /mnt/sdcard/x/a.db, so sdSubDir needs its leading slash.
				dbPath = sdcard.getAbsolutePath() + sdSubDir + "/" + dbName;
			} else {
				dbPath = dbName;
			}
		} else {
			dbPath = dbName;
		}

		Logger2.debug(EMPTY_STRING, "checkSDCfg", "DB Path:" + dbPath);

		// If dbPath is still the bare name, the helper database is used; the comparison ignores
		// case.
		if (dbPath.equalsIgnoreCase(dbName.toLowerCase())) {
			openHelper = getOpenHelper(context, dbPath);
			sdDbActive = false;
		} else {
			sdDbActive = true;
			// The SD file is opened directly. openHelper is still built on the bare name so that
			// the helper-database getters keep working.
			database = DbOpener.openWritableDatabase(dbPath);
			openHelper = getOpenHelper(context, dbName);
			if (database != null) {
				try {
					// Version 0 marks a new file, so the table is created. An older version is
					// upgraded, and a newer one is left as it is.
					if (database.getVersion() == 0) {
						createTable();
					} else if (database.getVersion() < dbVersion) {
						dropAndRecreate();
					}
				} catch (Exception e) {
					// Schema errors are only logged, and the opened handle is kept.
					Logger2.error(EMPTY_STRING, "checkSDCfg", EMPTY_STRING,
							EMPTY_STRING + dbPath, e, 2);
				}
			}
		}
	}

	/**
	 * Checks if external storage is available for read and write
	 */
	public boolean isExternalStorageWritable() {
		// Returns true only when storage is mounted and its directory is writable.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (Environment.getExternalStorageDirectory().canWrite())
				return true;
			else
				return false;
		}

		return false;
	}

	protected SQLiteDatabase getWritableDb() {
		SQLiteDatabase db = null;
		// For the SD file, DbOpener is asked for a handle on every call.
		if (sdDbActive && useSdStorage) {
			db = DbOpener.openWritableDatabase(dbPath);
		} else {
			db = openHelper.getWritableDatabase();
		}
		return db;
	}

	/**
	 * Ignores the SD choice and always uses the helper database.
	 */
	protected SQLiteDatabase getWritableHelperDb() {
		return openHelper.getWritableDatabase();
	}

	protected SQLiteDatabase getReadableDb() {
		SQLiteDatabase db = null;
		if (sdDbActive && useSdStorage) {
			db = DbOpener.openReadableDatabase(dbPath);
		} else {
			db = openHelper.getReadableDatabase();
		}
		return db;
	}

	protected SQLiteDatabase getReadableHelperDb() {
		return openHelper.getReadableDatabase();
	}

	/**
	 * True when initDatabase chose the SD-card file.
	 */
	public boolean hasSdDatabase() {
		return sdDbActive && useSdStorage;
	}

}
