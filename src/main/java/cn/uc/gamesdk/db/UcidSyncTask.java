/*
 * Reconciles auto-login accounts between the internal and SD-card copies held by
 * AccountHistoryDao, through the SyncBase hooks. loadRecords reads both copies, leaving the SD
 * list null when there is no SD database. isSameRecord matches records by username and compare
 * orders them by last login. applyDifferSets inserts or updates each record in the store other
 * than the one it came from, and logs the username.
 */
package cn.uc.gamesdk.db;

import android.content.Context;

import cn.uc.gamesdk.d.database.AccountHistoryDao;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.AutoLoginInfo;

import java.util.ArrayList;

public class UcidSyncTask extends SyncBase<AutoLoginInfo> {

	private AccountHistoryDao dao = null;
	public UcidSyncTask(Context context) {
		dao = DaoFactory.getAccountHistoryDao();
	}

	@Override
	protected void loadRecords() {
		// Index 0 is the internal store and 1 is the SD store, which is read only when
		// hasSdDatabase reports that it exists.
		internalRecords = dao.getAccounts(0);
		if (dao.hasSdDatabase()) {
			sdRecords = dao.getAccounts(1);
		} else {
			sdRecords = null;
		}
		
	}

	@Override
	protected boolean isSameRecord(AutoLoginInfo src , AutoLoginInfo dest) {
		// Exact, case-sensitive match, unlike the case-insensitive checks used by the migration
		// classes.
		return src.getUsername().equals(dest.getUsername());
	}
	
	@Override
	protected int compare(AutoLoginInfo src, AutoLoginInfo dest){
		// For example, last-login values of 200 and 100 give 1, the reverse gives -1, and equal
		// values give 0.
		if (src.getLastLogin() > dest.getLastLogin())
			return 1;
		else if (src.getLastLogin() < dest.getLastLogin())
			return -1;
		else
			return 0;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void applyDifferSets(ArrayList differSets) {
		Logger2.debug(SYNC_BASE_TAG,
				"doSyncJob", "1.x differsets:" + differSets.size());
		for (int i = 0; i < differSets.size(); i++) {
			DifferSet<AutoLoginInfo> ds = (DifferSet<AutoLoginInfo>)differSets.get(i);
			// Source 0 is written to store 1 and source 1 to store 0; other sources and other
			// actions are skipped.
			if (ds.action.equals("insert")) {
				if (ds.source == 0) {
					dao.insertAccountToDb(ds.record,1);
					Logger2.debug(SYNC_BASE_TAG,
							"genDifferSets", ""
									+ ds.record.getUsername() + "");
				} else if (ds.source == 1) {
					dao.insertAccountToDb(ds.record,0);
					Logger2.debug(SYNC_BASE_TAG,
							"genDifferSets", ""
									+ ds.record.getUsername() + "");
				}
			} else if (ds.action.equals("update")) {
				if (ds.source == 0) {
					dao.updateAccountInDb(ds.record,1);
					Logger2.debug(SYNC_BASE_TAG,
							"genDifferSets", ""
									+ ds.record.getUsername() + "");
				} else if (ds.source == 1) {
					dao.updateAccountInDb(ds.record,0);
					Logger2.debug(SYNC_BASE_TAG,
							"genDifferSets", ""
									+ ds.record.getUsername() + "");
				}
			}
		}
	}

}
