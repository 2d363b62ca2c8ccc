/*
 * Keeps a history of logged-in accounts (username, password, auto-login flag, last-login time) in
 * the table named by DbConfig, built on DatabaseHelper's choice of storage. The public methods
 * build ContentValues and delegate to the private insertRow, updateRow, deleteByUsername and
 * queryRows. Those pick a database by db_type: 0 uses the open-helper database, and any other
 * value uses getWritableDb or getReadableDb, which go to the SD-card file when it is active.
 * Passwords pass through Md5Util.encrypt on write and Md5Util.decrypt on read. Database failures
 * are logged and returned as false, 0 or an empty list.
 */
package cn.uc.gamesdk.d.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.AutoLoginInfo;
import cn.uc.gamesdk.crypto.Md5Util;

import java.util.ArrayList;

public class AccountHistoryDao extends DatabaseHelper {
	private static final String EMPTY_STRING = "";

	public AccountHistoryDao() {
		// Path, file name, version, table, create SQL and upgrade SQL all come from DbConfig, with
		// SD storage requested. The superclass constructor opens and prepares the database before
		// any method here runs.
		super(DbConfig.TAG, DbConfig.SD_PATH, DbConfig.DB_NAME, DbConfig.DB_VERSION, DbConfig.TABLE_USER_NAME,
				DbConfig.DB_SQL, true, DbConfig.DB_UPDATE_VER_SQL);
	}

	private boolean insertRow(ContentValues initialValues, int db_type) {
		boolean flag = false;
		ContentValues values;
		if (initialValues != null) {
			// Works on a copy, so the caller's ContentValues is not modified by this method.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		// A row without a username key is rejected with an exception before any database work.
		// This is the one failure that is thrown rather than returned.
		if (!values.containsKey("username")) {
			throw new IllegalArgumentException(
					"null contents to insert exception :" + initialValues);
		}
		try {
			SQLiteDatabase db;
			// db_type 0 forces the open-helper database; any other value lets DatabaseHelper
			// choose the SD-card file when that is active.
			if (db_type == 0) {
				db = getWritableHelperDb();
			} else {
				db = getWritableDb();
			}
			long rowId = db.insert(tableName, null, values);
			// Success here means only that insert did not throw; rowId is used for the log line
			// alone.
			flag = true;
			Logger2.debug(EMPTY_STRING, "insert", "insert tables @" + rowId
					+ ",new records");
		} catch (Exception e) {
			Logger2
					.error(EMPTY_STRING, "insert", EMPTY_STRING, "插入操作异常",
							e, 2);
		}

		return flag;
	}

	private int deleteByUsername(String username) {
		int count =0;
		try {
			// Deletes always go through getWritableDb, so unlike insert and update they cannot
			// target the helper database directly.
			SQLiteDatabase db = getWritableDb();
			count = db.delete(tableName, "username=?",
					new String[] { username });
			Logger2.debug(EMPTY_STRING, "delete", "delete records @" + username
					+ ",records count:" + count);
			
		} catch (Exception e) {
			Logger2
					.error(EMPTY_STRING, "delete", EMPTY_STRING, "删除操作异常",
							e, 2);
		}
		return count;
	}

	private int updateRow(String username, ContentValues initialValues, int db_type) {
		int count =0;
		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		try {
			SQLiteDatabase db;
			if (db_type == 0) {
				db = getWritableHelperDb();
			} else {
				db = getWritableDb();
			}
			// An empty username updates every row. For example, updateAccountInDb with username ""
			// rewrites lastlogin and autologin for all accounts.
			if (username.length() > 0) {
				count = db.update(tableName, values, "username=?",
						new String[] { username });
			} else {
				count = db.update(tableName, values, null, null);
			}
			Logger2.debug(EMPTY_STRING, "update", "update records @" + username
					+ ",records count:" + count);
		} catch (Exception e) {
			Logger2.error(EMPTY_STRING, "update", EMPTY_STRING, "更新操作异常,where条件:"
					+ username, e, 2);
		}
		return count;
	}

	private ArrayList<AutoLoginInfo> queryRows(String[] projection,
			String orderBy, int db_type) {
		Cursor c = null;
		ArrayList<AutoLoginInfo> accountList = new ArrayList<AutoLoginInfo>();
		try {
			SQLiteDatabase db;
			if (db_type == 0) {
				db = getReadableHelperDb();
			} else {
				db = getReadableDb();
			}
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(tableName);
			// There is no selection, so every account is read, sorted by orderBy.
			c = builder.query(db, projection, null, null, null, null, orderBy);
			if (c != null) {
				Logger2.debug(EMPTY_STRING, "query", "open cursor");
			}
			while (c.moveToNext()) {
				AutoLoginInfo info = new AutoLoginInfo();
				info.setAutoLogin(c.getInt(c.getColumnIndex("autologin")));
				info.setLastLogin(c.getInt(c.getColumnIndex("lastlogin")));
				String pwString = c.getString(c.getColumnIndex("password"));
				// A NULL password is turned into an empty string, so Md5Util.decrypt always
				// receives a non-null value.
				if(pwString==null){
					pwString = EMPTY_STRING;
				}
				pwString = Md5Util.decrypt(pwString, EMPTY_STRING);
				
				info.setPassword(pwString);
				// userId is taken from the row's _id.
				info.setUserId(c.getInt(c.getColumnIndex("_id")));
				info.setUsername(c.getString(c.getColumnIndex("username")));
				// This long read of lastlogin is the value left on the object, replacing the int
				// set earlier in the loop.
				info.setLastLogin(c.getLong(c.getColumnIndex("lastlogin")));
				accountList.add(info);
			}
		} catch (Exception e) {
			Logger2.error(EMPTY_STRING, "query", EMPTY_STRING,
					"查询操作异常", e, 2);
		}finally{
			if (c != null) {
				c.close();
				Logger2.debug(EMPTY_STRING, "query", "close cursor");
			}
		}
		return accountList;
	}

	/*******************
	 * 其他可公用方法
	 ****************************/
	/**
	 * 删除数据库中该用户名的记录
	 */
	public boolean deleteAccount(String ucid) {
		// True only if at least one row with that username was deleted.
		return deleteByUsername(ucid) > 0;
	}

	/**
	 * 添加AutoLoginInfo到数据库
	 */
	public boolean addAccount(AutoLoginInfo history) {

		// db_type 1 means the SD-card database when it is active, otherwise the helper database.
		return this.insertAccountToDb(history, 1);

	}

	/**
	 * 将AutoLoginInfo插入到数据表，已经密码加密处理
	 * 
	 * @param db_type
	 *            数据库类型：1表示SDCARD，0表示手机内部存储
	 */
	public boolean insertAccountToDb(AutoLoginInfo history, int db_type) {
		ContentValues values = new ContentValues();
		values.put("username", history.getUsername());
		//加密密码
		if(history.getPassword() != null && history.getPassword().length()>0){
			String p = Md5Util.encrypt(history.getPassword(), EMPTY_STRING);
			values.put("password", p);
		}else{
			values.put("password", EMPTY_STRING);
		}

		values.put("autologin", history.getAutoLogin());
		values.put("lastlogin", history.getLastLogin());
		return insertRow(values, db_type);
	}

	/**
	 * 将新的密码加密并更新到数据表
	 */
	public boolean updateAccountInDb(AutoLoginInfo history, int db_type) {
		ContentValues values = new ContentValues();
		values.put("lastlogin", history.getLastLogin());

		//更新数据表时，如果密码为空，则不需要更新密码
		if(history.getPassword() != null && history.getPassword().length()>0){
			String p = Md5Util.encrypt(history.getPassword(), EMPTY_STRING);
			values.put("password", p);
		}
		values.put("autologin", history.getAutoLogin());

		// True when at least one row matched the username, or any row at all when the username is
		// empty.
		return updateRow(history.getUsername(), values, db_type) > 0;

	}

	/**
	 * 更新密码到数据库
	 */
	public boolean updateAccount(AutoLoginInfo history) {
		return this.updateAccountInDb(history, 1);
	}

	/**
	 * 获取数据库中的帐号列表，已经按最后登录时间（降序）排序
	 */
	public ArrayList<AutoLoginInfo> getAccounts(int db_type) {
		// Newest login first.
		String orderBy = "lastlogin DESC";
		return queryRows(DbConfig.PROJECTION, orderBy, db_type);
	}


	/**
	 * 获取数据库中的帐号列表（db_type为1）
	 */
	public ArrayList<AutoLoginInfo> getAccounts() {
		// Same storage choice as addAccount and updateAccount.
		return getAccounts(1);
	}

}
