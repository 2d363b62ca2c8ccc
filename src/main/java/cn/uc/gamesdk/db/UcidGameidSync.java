/*
 * Syncs account and game login history between internal storage (location 0) and the SD card
 * database (location 1) through one DAO. Two records are the same when account and game id match,
 * and the later last-login time wins. Each DifferSet is written to the side opposite its source.
 */
package cn.uc.gamesdk.db;

import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.AccountInfo;

import java.util.ArrayList;

public class UcidGameidSync extends SyncBase {

  private static final String SYNC_TAG = "Sync2xUcidGameid";

  /**
   * Obtained once at construction; both locations are read and written through it.
   */
  private UcidHistoryDao storage;

  public UcidGameidSync() {
    storage = DaoFactory.getUcidHistoryDao();
  }

  @Override
  protected int compare(Object src, Object dest) {
    return compareRecords((AccountInfo) src, (AccountInfo) dest);
  }

  @Override
  protected boolean isSameRecord(Object src, Object dest) {
    return matchesRecord((AccountInfo) src, (AccountInfo) dest);
  }

  // 存储位置 0: 内部存储, 1: sd卡
  @Override
  protected void loadRecords() {
    // With no SD database, sdRecords becomes null and the base diff yields no entries.
    internalRecords = storage.loadAllGameHistories(0);
    if (storage.hasSdDatabase()) {
      sdRecords = storage.loadAllGameHistories(1);
    } else {
      sdRecords = null;
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void applyDifferSets(ArrayList differSets) {
    Logger2.debug(SYNC_TAG, "doSyncJob", "differ set size:" + differSets.size());

    // Source 0 is written to location 1 and source 1 to location 0; any other action or source
    // value is skipped.
    for (int i = 0; i < differSets.size(); ++i) {
      DifferSet<AccountInfo> ds = (DifferSet<AccountInfo>) differSets.get(i);
      if (ds.action.equals("insert")) {
        if (ds.source == 0) {
          storage.insertGameHistory(ds.record, 1);
        } else if (ds.source == 1) {
          storage.insertGameHistory(ds.record, 0);
        }
      } else if (ds.action.equals("update")) {
        if (ds.source == 0) {
          storage.updateGameHistory(ds.record, 1);
        } else if (ds.source == 1) {
          storage.updateGameHistory(ds.record, 0);
        }
      }
    }
  }

  protected boolean matchesRecord(AccountInfo src, AccountInfo dest) {
    // Identity needs both an equal account string and an equal game id.
    return src.getAccount().equals(dest.getAccount()) && (src.getGameId() == dest.getGameId());
  }

  /**
   * Example: login times 200 and 150 give 1, so the src record replaces the older one.
   */
  protected int compareRecords(AccountInfo src, AccountInfo dest) {
    return (src.getLastLoginTime() > dest.getLastLoginTime() ? 1
        : (src.getLastLoginTime() < dest.getLastLoginTime() ? -1 : 0));
  }
}
