/*
 * Moves account data between storage copies and older databases. migrate runs its sync steps once
 * per process behind a static flag, and it calls AccountCtrl.migrateAccounts only when no login
 * history exists. migrateAccounts syncs, calls cleanOldDb on both older stores and then syncs
 * again. restoreUcidHistory chains the syncs with migrateAccounts and reports success as a
 * boolean.
 */
package cn.uc.gamesdk.util;

import android.content.Context;

import cn.uc.gamesdk.control.AccountCtrl;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.db.GameAccountSyncTask;
import cn.uc.gamesdk.db.MigrationGameUser;
import cn.uc.gamesdk.db.MigrationUcid;
import cn.uc.gamesdk.db.UcidGameidSync;
import cn.uc.gamesdk.db.UcidHistoryDao;
import cn.uc.gamesdk.db.UcidSyncTask;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.LoginRecord;

import java.util.ArrayList;

public class DataMigration {

	private static boolean migrated = false;

	public static void migrate(Context context) {
		if (!migrated) {
			try {
				Logger2.cost("DataMigration", "migrate", "enter", "");
				GameAccountSyncTask sync20Ucid = new GameAccountSyncTask(context);
				sync20Ucid.sync();
				UcidGameidSync sync2xUcidGameid = new UcidGameidSync();
				sync2xUcidGameid.sync();
				UcidHistoryDao ucidHisDao = DaoFactory.getUcidHistoryDao();
				ArrayList<LoginRecord> ucidHisList = ucidHisDao.queryHistories();
				// An empty login history is what triggers moving accounts from older data.
				if (ucidHisList.size() == 0) {
					AccountCtrl.migrateAccounts(context);
				}
				// Set only after every step succeeded, so an exception leaves it false and the
				// next call repeats all steps.
				migrated = true;
				Logger2.cost("DataMigration", "migrate", "cost", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 迁移老版本SDK数据库中的账号并清除老数据库，再同步SD卡与内部存储（AccountCtrl.migrateAccounts调用）
	 */
	public static void migrateAccounts(Context context) {
		Logger2.debug("DataMigration", "migrateAccounts", "迁移老版本账号");
		new UcidSyncTask(context).sync();
		new MigrationUcid(context).cleanOldDb(true);
		new MigrationGameUser(context).cleanOldDb(true);
		// 迁移的账号写入默认存储，再同步到另一存储
		new GameAccountSyncTask(context).sync();
	}

	/**
	 * 恢复UC账号登录历史：同步SD卡与内部存储，再从老版本数据库迁移（AccountCtrl.restoreUcidHistory调用）
	 * 
	 * @return 是否已执行
	 */
	public static boolean restoreUcidHistory(Context context) {
		try {
			new GameAccountSyncTask(context).sync();
			new UcidGameidSync().sync();
			// An exception from any of these calls, including those inside migrateAccounts, is
			// logged and returns false.
			migrateAccounts(context);
			return true;
		} catch (Exception e) {
			Logger2.error("DataMigration", "restoreUcidHistory", "", "恢复UC账号历史异常", e, 2);
			return false;
		}
	}

}
