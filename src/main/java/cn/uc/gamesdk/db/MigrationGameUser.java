/*
 * Copies game accounts from an older table into GameUserHistoryDao and, for each bound UCID,
 * records through UcidHistoryDao whether its password is random. migrate first takes the current
 * accounts, then opens the old file for the given location. It picks a column set from the old
 * database version and inserts only accounts not already present, compared case-insensitively. It
 * returns true once every row is processed without an exception, which lets cleanOldDb delete the
 * file.
 */
package cn.uc.gamesdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.GameUserHistory;
import cn.uc.gamesdk.model.LoginRecord;

import java.util.ArrayList;

public class MigrationGameUser extends DatabaseBase {
	private final static String TAG = "MigrationGameUser";
	/**
	 * This is the table inside the old file, not the file name passed to the constructor.
	 */
	private final static String TABLE_NAME = "ucgamesdkgameaacount";
	public final static class GameAccountColumns implements BaseColumns {
		private GameAccountColumns() {
		}

		public static final String USERNAME = "username";
		public static final String PASSWORD = "password";
		public static final String LASTLOGIN = "lastlogin";
		public static final String AUTOLOGIN = "autologin";
		public static final String BINDEDUCID = "bindeducid";
		public static final String UPDATEPWDFLAG = "updatepwdflag";
		public static final String GAMEID = "gameid";
	}

	private final static String[] COLUMNS_V1 = new String[] {
			GameAccountColumns._ID, GameAccountColumns.USERNAME,
			GameAccountColumns.PASSWORD, GameAccountColumns.LASTLOGIN,
			GameAccountColumns.AUTOLOGIN, GameAccountColumns.BINDEDUCID };
	private final static String[] COLUMNS_V2 = new String[] {
			GameAccountColumns._ID, GameAccountColumns.USERNAME,
			GameAccountColumns.PASSWORD, GameAccountColumns.LASTLOGIN,
			GameAccountColumns.AUTOLOGIN, GameAccountColumns.BINDEDUCID,
			GameAccountColumns.UPDATEPWDFLAG, GameAccountColumns.GAMEID };

	public MigrationGameUser(Context context) {
		super("ucgamesdkgameaccount", context);
	}

	@Override
	public boolean migrate(int type) {
		boolean migrateFlag = false;
		if (!super.exists(type)) {
			return migrateFlag;
		}
		
		Cursor cursor = null;
		GameUserHistoryDao dao = DaoFactory.getGameUserHistoryDao();
		UcidHistoryDao ucidDao = DaoFactory.getUcidHistoryDao();
		// 获取新的数据库中的数据
		ArrayList<GameUserHistory> gameUserRecordList = dao
				.findAll();
		SQLiteDatabase oldDb;
		try {
			oldDb = super.openDb(type);
			if (oldDb != null) {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables(TABLE_NAME);
				// A version 1 database is read only from internal storage and with every row. A
				// version 2 database is read from either location, limited to the current game id.
				// Any other case returns false and keeps the file.
				if (oldDb.getVersion() == 1 && type == TYPE_INTERNAL) {// 系统内存下老版本的情况
					cursor = builder.query(oldDb, COLUMNS_V1, null, null, null,
							null, null);
				} else if (oldDb.getVersion() == 2) {
					cursor = builder.query(oldDb, COLUMNS_V2, GameAccountColumns.GAMEID
							+ "="+GlobalVars.gameParamInfo.getGameId(), null, null, null, null);
				} else {
					// Returning inside try still runs finally; cursor is null here, so nothing is
					// closed.
					return migrateFlag;
				}
				if (cursor != null) {
					Logger2.debug(TAG, "dbMigrate", "open cursor");
				}
				while (cursor.moveToNext()) {
					String account = cursor.getString(cursor
							.getColumnIndex(GameAccountColumns.USERNAME));
					// Case-insensitive match, so "Foo" in the old table is skipped when "foo"
					// already exists.
					if (!containsAccount(gameUserRecordList, account)) {
						GameUserHistory gameUserRecord = new GameUserHistory();
						gameUserRecord.setAccount(account);
						String dbPassword = cursor.getString(cursor
								.getColumnIndex(GameAccountColumns.PASSWORD));
						if (dbPassword == null) {
							dbPassword = "";
						}
						// 版本1的密码为明文，由GameUserHistoryDao保存时加密
						gameUserRecord.setPassword(dbPassword);
						long lastLogin = cursor.getLong(cursor
								.getColumnIndex(GameAccountColumns.LASTLOGIN));
						gameUserRecord.setLastLoginTime(lastLogin);
						String bindedUcid = cursor.getString(cursor
								.getColumnIndex(GameAccountColumns.BINDEDUCID));
						gameUserRecord.setBindedUcid(bindedUcid);

						dao.insert(gameUserRecord);
						// 登录记录
						LoginRecord ucidHistory = new LoginRecord();
						ucidHistory.setAccount(bindedUcid);
						ucidHistory.setPassword(null);
						ucidHistory.setLastLoginTime(0L);
						// The flag defaults to random. Only a version 2 row with updatepwdflag > 0
						// marks it false: a version 1 row gives true, a version 2 row with flag 1
						// gives false, and one with flag 0 gives true.
						boolean isRandomPwd = true;
						if (oldDb.getVersion() == 2) {
							int updatePwdInt = cursor.getInt(cursor
									.getColumnIndex(GameAccountColumns.UPDATEPWDFLAG));
							if (updatePwdInt > 0) {
								isRandomPwd = false;
							}
						}
						ucidDao.updateRandomPassword(ucidHistory, isRandomPwd);
						
					}
				}
				// 如果代码执行不抛出异常，那么就是迁移成功
				migrateFlag = true;
			}
		} catch (Exception e) {
			// 如果出错返回false
			Logger2.error(TAG, "DbMigrate", "",
							"迁移游戏老账号操作异常", e, 2);
		} finally {
            if(cursor != null){
                cursor.close();
                Logger2.debug(TAG, "dbMigrate", "close cursor");
            }
        }
		return migrateFlag;
	}

	/**
	 * Linear scan that stops at the first case-insensitive match.
	 */
	private boolean containsAccount(ArrayList<GameUserHistory> accountList, String account) {
		boolean contains = false;
		for (int i = 0; i < accountList.size(); i++) {
			if (accountList.get(i).getAccount()
					.equalsIgnoreCase(account)) {
				contains = true;
				break;
			}
		}
		return contains;
	}
}
