package cn.uc.gamesdk.util;

import android.content.Context;

import cn.uc.gamesdk.control.AccountCtrl;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.db.GameAccountSyncTask;
import cn.uc.gamesdk.db.UcidGameidSync;
import cn.uc.gamesdk.db.UcidHistoryDao;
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
				if (ucidHisList.size() == 0) {
					AccountCtrl.migrateAccounts(context);
				}
				migrated = true;
				Logger2.cost("DataMigration", "migrate", "cost", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
