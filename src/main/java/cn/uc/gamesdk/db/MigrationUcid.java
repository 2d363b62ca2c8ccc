/*
 * Copies UCID login records from an old user table into UcidHistoryDao. migrate loads the existing
 * histories, opens the old file for the requested location, and reads every row. It inserts only
 * the rows whose username is not yet present, compared case-insensitively, and marks each inserted
 * record as not having a random password. It returns true only when the file opened and every row
 * was read without an exception.
 */
package cn.uc.gamesdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.d.database.DbConfig;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.LoginRecord;

import java.util.ArrayList;

/**
 * 该类用来处理ucid用户的老数据库到新的数据库的迁移
 */
public class MigrationUcid extends DatabaseBase {
	private final static String TAG = "MigrationUcid";
	/**
	 * The table read inside the file named by DbConfig.DB_NAME.
	 */
	private final static String TABLE_NAME = "ucgamesdktableuser";

	public final static class UcidColumns implements BaseColumns {

		public static final String USERNAME = "username";
		public static final String PASSWORD = "password";
		public static final String LASTLOGIN = "lastlogin";
	}

	public final static String[] COLUMNS = new String[] { UcidColumns._ID, UcidColumns.USERNAME,
			UcidColumns.PASSWORD, UcidColumns.LASTLOGIN };

	public MigrationUcid(Context context) {
		super(DbConfig.DB_NAME, context);
	}

	@Override
	public boolean migrate(int type) {
		boolean migrateFlag = false;

		if (!super.exists(type)) { // 判断老数据库是否存在
			// A missing file returns false, so cleanOldDb will not try to delete it.
			return migrateFlag;
		}
		Cursor cursor = null;

		UcidHistoryDao dao = DaoFactory.getUcidHistoryDao();

		// 本地已经有的记录
		ArrayList<LoginRecord> ucidList = dao.queryHistories();
		SQLiteDatabase oldDb;
		try {
			oldDb = super.openDb(type);// 老数据库存在，尝试打开老数据库
			if (oldDb != null) {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables(TABLE_NAME);

				// No version check or filter here: every row is read, with all four columns.
				cursor = builder.query(oldDb, COLUMNS, null, null, null, null, null);
				// 查询的老版本的数据游标
				if (cursor != null) {
					Logger2.debug(TAG, "dbMigrate", "open cursor");
				}
				while (cursor.moveToNext()) {
					String account = cursor.getString(cursor.getColumnIndex(UcidColumns.USERNAME));
					if (!containsUcid(ucidList, account)) {

						LoginRecord innerRecord = new LoginRecord();
						innerRecord.setAccount(account);

						String password = cursor.getString(cursor.getColumnIndex(UcidColumns.PASSWORD));
						if (password == null) {
							password = "";
						}
						// 1.x数据库中的密码已用Md5Util.encrypt(p, "")加密，与新数据库相同，直接保存
						innerRecord.setPassword(password);

						long lastLoginTime = cursor.getLong(cursor.getColumnIndex(UcidColumns.LASTLOGIN));
						innerRecord.setLastLoginTime(lastLoginTime);

						// Migrated UCID records are always flagged as having a user-set password.
						innerRecord.setRandomPassword(false);

						dao.insertHistoryDefault(innerRecord);// 将老数据库中的数据插入到新的数据库中去
					}
				}
				// 如果代码执行不抛出异常，那么就是迁移成功
				migrateFlag = true;
			}
		} catch (Exception e) {
			// 如果出错返回false
			Logger2.error(TAG, "DbMigrate", "",
							"迁移UCID操作异常", e, 2);
		} finally {
            if(cursor != null){
                cursor.close();
                Logger2.debug(TAG, "dbMigrate", "close cursor");
            }
        }

		return migrateFlag;
	}

	/**
	 * Linear, case-insensitive scan that stops at the first match.
	 */
	private boolean containsUcid(ArrayList<LoginRecord> ucidList, String ucid) {
		boolean contains = false;
		for (int i = 0; i < ucidList.size(); i++) {
			if (ucidList.get(i).getAccount().equalsIgnoreCase(ucid)) {
				contains = true;
				break;
			}
		}
		return contains;
	}
}
