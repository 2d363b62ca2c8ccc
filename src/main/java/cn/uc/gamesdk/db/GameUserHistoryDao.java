/*
 * Keeps game account history rows in table gameuser_history, keyed by the account text. insert and
 * update build their values through buildValues, which encodes a non-empty password with
 * Md5Util.encrypt followed by PasswordCipher.convert. findByAccount and query reverse this with
 * PasswordCipher.convert followed by Md5Util.decrypt. update and delete do nothing and return 0
 * when the account is null or empty. findAll returns every row, most recent login first.
 */
package cn.uc.gamesdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.data.DbUtils;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.GameUserHistory;
import cn.uc.gamesdk.crypto.Md5Util;
import cn.uc.gamesdk.crypto.PasswordCipher;

import java.util.ArrayList;

public class GameUserHistoryDao extends BaseDao {
	private final static String TAG = "GameUserHistoryDao";
	private static final String TABLE_NAME = "gameuser_history";

	public static final class Columns implements BaseColumns {
		private Columns() {
		}

		public static final String ACCOUNT = "account";
		public static final String PASSWORD = "password";
		public static final String BINDED_UCID = "binded_ucid";
		public static final String LAST_LOGIN_TIME = "last_login_time";
	}

	/**
	 * Columns are read back by name, so the order in this array does not affect parsing.
	 */
	private static String[] PROJECTION = new String[] { Columns.ACCOUNT,
			Columns.PASSWORD, Columns.LAST_LOGIN_TIME, Columns.BINDED_UCID };

	public boolean insert(GameUserHistory record) {
		ContentValues values = buildValues(record);
		return insertValues(values, TABLE_NAME);
	}

	public int update(GameUserHistory record) {
		int rowCount = 0;
		// A null or empty account skips the update entirely and 0 is returned.
		if (record.getAccount() != null && record.getAccount().length() != 0) {
			ContentValues values = buildValues(record);
			// The account is escaped and quoted inline into the WHERE text rather than bound as a
			// query argument.
			String where = Columns.ACCOUNT + "='"
					+ DbUtils.escapeSql(record.getAccount()) + "'";
			rowCount = updateValues(values, where, TABLE_NAME);
		}
		return rowCount;
	}

	public int delete(GameUserHistory record) {
		int rowCount = 0;
		if (record.getAccount() != null && record.getAccount().length() != 0) {
			String where = Columns.ACCOUNT + "='"
					+ DbUtils.escapeSql(record.getAccount()) + "'";
			rowCount = deleteWhere(where, TABLE_NAME);
		}
		return rowCount;
	}

	public GameUserHistory findByAccount(String account) {
		GameUserHistory accountRecord = null;
		SQLiteDatabase db = getDatabase();
		String accountSql = "select " + Columns.ACCOUNT + ", "
				+ Columns.PASSWORD + ", " + Columns.BINDED_UCID + ", "
				+ Columns.LAST_LOGIN_TIME + " from " + TABLE_NAME + " where "
				+ Columns.ACCOUNT + " = ?";
		// Here the account is bound as a query argument instead of being quoted.
		Cursor cursor = db.rawQuery(accountSql, new String[] { account });
		if (cursor != null) {
			Logger2.debug(TAG, "findGameLoginRecord",
					"open cursor");
		}

		// Only the first matching row is used; when nothing matches, null is returned.
		if (cursor.moveToFirst()) {
			accountRecord = new GameUserHistory();
			String gameAccount = cursor.getString(cursor
					.getColumnIndex(Columns.ACCOUNT));
			String password = cursor.getString(cursor
					.getColumnIndex(Columns.PASSWORD));
			String ucid = cursor.getString(cursor
					.getColumnIndex(Columns.BINDED_UCID));
			Long lastLoginTime = cursor.getLong(cursor
					.getColumnIndex(Columns.LAST_LOGIN_TIME));
			accountRecord.setAccount(gameAccount);
			// If decoding fails, the password stays unset while account, UCID and login time are
			// still filled in.
			try {
				accountRecord
						.setPassword(Md5Util.decrypt(PasswordCipher.convert(password)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			accountRecord.setBindedUcid(ucid);
			accountRecord.setLastLoginTime(lastLoginTime);
		}
		if (cursor != null) {
			cursor.close();
			Logger2.debug(TAG, "findGameLoginRecord",
					"close cursor");
		}
		return accountRecord;
	}

	public ArrayList<GameUserHistory> findAll() {
		String sortOrder = Columns.LAST_LOGIN_TIME + " DESC";
		return query(PROJECTION, sortOrder);
	}

	private ContentValues buildValues(GameUserHistory record) {
		ContentValues values = new ContentValues();
		// Keys left out of the values are not written, so an update keeps the stored account,
		// login time and UCID when these fields are empty.
		if (record.getAccount() != null && record.getAccount().length() > 0) {
			values.put(Columns.ACCOUNT, record.getAccount());
		}
		// Unlike the other fields, the password is always written; an empty or null password
		// stores "" and so clears the old one on update.
		if (record.getPassword() != null
				&& record.getPassword().length() > 0) {
			String pwd = record.getPassword();
			pwd = PasswordCipher.convert(Md5Util
					.encrypt(pwd));
			values.put(Columns.PASSWORD, pwd);
		} else {
			values.put(Columns.PASSWORD, "");
		}
		// A login time of zero or below is omitted rather than stored.
		if (record.getLastLoginTime() > 0) {
			values.put(Columns.LAST_LOGIN_TIME, record.getLastLoginTime());
		}
		if (record.getBindedUcid() != null
				&& record.getBindedUcid().length() > 0) {
			values.put(Columns.BINDED_UCID, record.getBindedUcid());
		}
		return values;
	}

	private ArrayList<GameUserHistory> query(String[] columns,
			String orderBy) {
		ArrayList<GameUserHistory> accountList = new ArrayList<GameUserHistory>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase();
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(TABLE_NAME);
			// No selection is passed, so all rows come back, sorted by orderBy.
			cursor = builder.query(db, columns, null, null, null, null, orderBy);
			if (cursor != null) {
				Logger2.debug(TAG, "query", "open cursor");
			}
			while (cursor.moveToNext()) {
				GameUserHistory accountRecord = new GameUserHistory();
				accountRecord.setAccount(cursor.getString(cursor
						.getColumnIndex(Columns.ACCOUNT)));
				String pwd = cursor.getString(cursor
						.getColumnIndex(Columns.PASSWORD));
				// An empty or null stored password becomes "" without being decoded.
				if (pwd != null && pwd.length() > 0) {
					accountRecord.setPassword(Md5Util
							.decrypt(PasswordCipher.convert(pwd)));
				} else {
					accountRecord.setPassword("");
				}
				accountRecord.setLastLoginTime(cursor.getLong(cursor
						.getColumnIndex(Columns.LAST_LOGIN_TIME)));
				accountRecord.setBindedUcid(cursor.getString(cursor
						.getColumnIndex(Columns.BINDED_UCID)));
				accountList.add(accountRecord);
				Logger2.debug(TAG, "query", accountRecord.getAccount()
						+ ":" + accountRecord.getLastLoginTime());
			}
		} catch (Exception e) {
			// On any exception the rows read so far are still returned.
			Logger2.error(TAG, "query", "", "查询操作异常", e, 2);
		} finally {
			if (cursor != null) {
				cursor.close();
				Logger2.debug(TAG, "query", "close cursor");
			}
		}
		return accountList;
	}

	public int count() {
		return countRows(TABLE_NAME, 0);
	}
}
