/*
 * Keeps two stores of records in step in both directions, an internal one and an SD card one. sync
 * loads both lists into the shared fields, works out a list of DifferSet entries, then hands them
 * to the subclass to write. Subclasses supply loading, record identity, recency comparison and
 * writing, while the diff logic lives here. Source 0 marks a record taken from internal storage
 * and 1 one taken from the SD card.
 */
package cn.uc.gamesdk.db;

import cn.uc.gamesdk.log.Logger2;

import java.util.ArrayList;

public abstract class SyncBase<T> {

  public static final String SYNC_BASE_TAG = "SyncBase<T>";

  /** 存放内部和外部存储器中的账号 */
  protected ArrayList<T> internalRecords, sdRecords;

  /**
   * Static, so one lock is shared by every instance of every subclass and their sync calls run one
   * at a time.
   */
  private static byte[] LOCK = new byte[0];

  public void sync() {
    synchronized (LOCK) {
      Logger2.debug(SYNC_BASE_TAG, "sync", "初始化获取登录历史");
      loadRecords();
      Logger2.debug(SYNC_BASE_TAG, "sync", "获取差集");
      ArrayList<DifferSet<T>> differSets = computeDifferSets();
      Logger2.debug(SYNC_BASE_TAG, "sync", "执行同步操作");
      applyDifferSets(differSets);
    }
  }

  /**
   * Positive when src is newer than dest, negative when older; zero leaves a matched pair out of
   * the diff.
   */
  protected abstract int compare(T src, T dest);

  protected abstract void loadRecords();

  protected abstract void applyDifferSets(ArrayList<DifferSet<T>> differSets);

  protected abstract boolean isSameRecord(T src, T dest);

  /**
   * Example: internal [A at time 5, B] and SD [A at time 9, C] give update A from SD, insert B
   * from internal, insert C from SD.
   */
  private ArrayList<DifferSet<T>> computeDifferSets() {
    ArrayList<DifferSet<T>> differSets = new ArrayList<DifferSet<T>>();
    ArrayList<Integer> matchedSdIndexes = new ArrayList<Integer>();

    if (sdRecords != null) {
      for (int internalIndex = 0; internalIndex < internalRecords.size(); ++internalIndex) {
        DifferSet<T> ds = new DifferSet<T>();

        boolean sdCardExistedRecordFlag = false;
        // Only the first matching SD record is paired; a second SD record matching the same
        // internal one stays unmatched and is inserted internally below.
        for (int sdIndex = 0; sdIndex < sdRecords.size(); ++sdIndex) {
          T sdHistory = sdRecords.get(sdIndex);
          T internalHistory = internalRecords.get(internalIndex);
          if (isSameRecord(sdHistory, internalHistory)) {
            ds.action = "update";
            if (compare(sdHistory, internalHistory) > 0) {
              ds.record = sdHistory;
              ds.source = 1;
              Logger2.debug(SYNC_BASE_TAG, "genDifferSets", "存在账号，该记录从sd卡更新到内部存储");
              differSets.add(ds);
            } else if (compare(sdHistory, internalHistory) < 0) {
              ds.record = internalHistory;
              ds.source = 0;
              Logger2.debug(SYNC_BASE_TAG, "genDifferSets", "存在账号，该记录从内部存储更新到sd卡");
              differSets.add(ds);
            }

            // Recorded even when times tie, so the second loop does not insert that SD record.
            matchedSdIndexes.add(sdIndex);
            sdCardExistedRecordFlag = true;
            break;
          }
        }

        // 不存在账号，插入直至sd卡
        if (!sdCardExistedRecordFlag) {
          Logger2.debug(SYNC_BASE_TAG, "genDifferSets", "不存在账号，该记录从内部存储插入到sd卡");
          ds.record = internalRecords.get(internalIndex);
          ds.source = 0;
          ds.action = "insert";
          differSets.add(ds);
        }
      }

      // 存在sd卡中的账号在内部数据库中不存在，插入到内部数据库
      for (int sdIndex = 0; sdIndex < sdRecords.size(); ++sdIndex) {
        if (!matchedSdIndexes.contains(sdIndex)) {
          DifferSet<T> ds = new DifferSet<T>();
          ds.source = 1;
          ds.record = sdRecords.get(sdIndex);
          ds.action = "insert";
          differSets.add(ds);
          Logger2.debug(SYNC_BASE_TAG, "genDifferSets", "不存在账号，该记录从sd卡更新到内部存储");
        }
      }
    }

    return differSets;
  }
}
