/*
 * Reconciles login records between the internal and SD-card copies of the UCID history store
 * through the SyncBase hooks. loadRecords fills both lists, leaving the SD list null when there is
 * no SD database. Records are matched by account and ordered by last login time. applyDifferSets
 * writes each difference into the store opposite the one it came from.
 */
package cn.uc.gamesdk.db;

import android.content.Context;

import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.LoginRecord;

import java.util.ArrayList;

public class GameAccountSyncTask extends SyncBase<LoginRecord> {
		private UcidHistoryDao dao = null;
    public GameAccountSyncTask(Context context) {
    	dao = DaoFactory.getUcidHistoryDao();
    }
	@Override
	protected void loadRecords() {

		// Store index 0 is the internal database and 1 is the SD database; the SD side is only
		// read when hasSdDatabase reports it exists.
		internalRecords = dao.loadAllHistories(0);
		if (dao.hasSdDatabase()) {
			sdRecords = dao.loadAllHistories(1);
		} else {
			sdRecords = null;
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void applyDifferSets(ArrayList differSets) {
		Logger2.debug(SYNC_BASE_TAG,"doSyncJob","differ set size:" + differSets.size());
		for (int i = 0; i < differSets.size(); i++) {
			DifferSet<LoginRecord> ds = (DifferSet<LoginRecord>)differSets.get(i);
			// A record found only in store 0 is written to store 1, and the reverse; any action
			// other than "insert" or "update" is skipped.
			if (ds.action.equals("insert")) {
				if (ds.source == 0) {
					dao.insertHistory(ds.record,1);
				} else if (ds.source == 1) {
					dao.insertHistory(ds.record,0);
				}
			} else if (ds.action.equals("update")) {
				if (ds.source == 0) {
					dao.updateHistoryByAccount(ds.record,1);
				} else if (ds.source == 1) {
					dao.updateHistoryByAccount(ds.record,0);
				}
			}
		}
	}
	
	@Override
	protected boolean isSameRecord(LoginRecord src , LoginRecord dest) {
		// Exact, case-sensitive comparison of account strings.
		return src.getAccount().equals(dest.getAccount());
	}
	
	@Override
	protected int compare(LoginRecord src, LoginRecord dest){
		if (src.getLastLoginTime() > dest.getLastLoginTime())
			return 1;
		else if (src.getLastLoginTime() < dest.getLastLoginTime())
			return -1;
		else
			return 0;
	}
}
