/*
 * Persists resource-project records in rex_proj, where a row is identified by its project number
 * together with a flag for SD-card storage. saveOrUpdate inserts or updates by that pair, and when
 * the incoming record is valid it first clears the valid flag on the other rows of the same
 * storage, so that findCurValidRexProj can pick that storage's single valid project. Other methods
 * list every row, find a downloaded project, and delete by pair, by storage or everything. Each
 * read maps rows through cursorToRexProj. Booleans are stored as 1 or 0, and queries pass them as
 * the strings "1" and "0".
 */
package cn.uc.gamesdk.db.rexproj;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.db.BaseDao;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.rex.RexProjectInfo;

import java.util.ArrayList;

/**
 * rex_proj 表 DAO 层类
 */
public class RexProjDao extends BaseDao {
	public static final String TAG = "RexProjDao";

	public static final String TABLE_NAME = "rex_proj";
	
	/**
	 * Takes two arguments in this order: the project number, then "1" or "0" for the storage flag.
	 */
	public static final String UNIQUE_WHERE = RexProjColumns.REX_PROJ_NBR
			+ " = ?" + " and " + RexProjColumns.USING_SD + " = ?";
	/**
	 * Columns cursorToRexProj reads; each query that feeds it selects these six.
	 */
	public static String[] ALL_COLUMNS = { RexProjColumns._ID,
			RexProjColumns.REX_PROJ_NBR, RexProjColumns.USING_SD,
			RexProjColumns.STATE, RexProjColumns.IS_VALID,
			RexProjColumns.LAST_MODIFIED						
	};

	/**
	 * rex_proj 表 Field
	 * 
	 */
	public static final class RexProjColumns implements BaseColumns {

		/**
		 * Holds only column-name constants; _ID comes from BaseColumns.
		 */
		private RexProjColumns() {
		}

		/** Field：项目编号 */
		public static final String REX_PROJ_NBR = "rex_proj_nbr";
		/** Field：使用SDCard */
		public static final String USING_SD = "using_sd";
		/** Field：是否有效 */
		public static final String IS_VALID = "is_valid";
		/** Field：状态 */
		public static final String STATE = "state";

		/** Field：最后更新时间 */
		public static final String LAST_MODIFIED = "last_modified";		
	}
	
	
	/**
	 * 新增或更新项目数据
	 * 
	 * @param rexProj
	 *            项目详细信息
	 */
	public Long saveOrUpdate(RexProjectInfo rexProj) {
		SQLiteDatabase db = getWritableDb();
		// The lookup runs before markOthersInvalid, which only changes is_valid and so leaves the
		// matching row count unchanged.
		Cursor cursor = db.query(TABLE_NAME,
				new String[] { RexProjColumns._ID }, UNIQUE_WHERE, new String[] {
						rexProj.getRexProjNbr(), (rexProj.isUsingSD() ? "1" : "0") }, null, null, null);
		if (null != cursor) {
			Logger2.debug(TAG, "saveOrUpdate", "open cursor");
		}
		//把同一种存储空间中的有效情况修改掉
		if(rexProj.isValid()){
			markOthersInvalid(rexProj);
		}
		ContentValues values = new ContentValues(4);
		values.put(RexProjColumns.REX_PROJ_NBR, rexProj.getRexProjNbr());
		// Android stores the boolean as integer 1 or 0, which is what UNIQUE_WHERE's "1"/"0"
		// argument matches.
		values.put(RexProjColumns.USING_SD, rexProj.isUsingSD());		
		values.put(RexProjColumns.STATE, rexProj.getState());
		values.put(RexProjColumns.IS_VALID, rexProj.isValid());
		values.put(RexProjColumns.LAST_MODIFIED, rexProj.getLastModified());		

		long rexProjId;
		// No match means insert, and insert returns the new row id (or -1 on failure); otherwise
		// every matching row is updated and the _ID of the first is reused.
		if (cursor.getCount() == 0) {
			rexProjId = db.insert(TABLE_NAME, null, values);			
		} else {
			db.update(TABLE_NAME, values, UNIQUE_WHERE, new String[] {
					rexProj.getRexProjNbr(), (rexProj.isUsingSD() ? "1" : "0") });
			cursor.moveToNext();
			rexProjId = cursor.getLong(cursor
					.getColumnIndex(RexProjColumns._ID));		
		}		
		// The id is written back into the caller's object as well as returned.
		rexProj.setId(Long.valueOf(rexProjId));
		if (null != cursor) {
			closeCursor(cursor);
			Logger2.debug(TAG, "saveOrUpdate", "close cursor");
		}		
		WebBridge.toClearWebviewRAMCacheOnce();
		return rexProjId;
	}

	/**
	 * 查找所有的项目信息
	 * 
	 * @return
	 */
	public ArrayList<RexProjectInfo> findAllRexProj() {
		SQLiteDatabase db = getReadableDb();
		ArrayList<RexProjectInfo> retList = new ArrayList<RexProjectInfo>();		
		Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, null, null, null,
				null, null);
		if (null != cursor) {
			Logger2.debug(TAG, "findAllRexProj", "open cursor");
		}
		while (cursor.moveToNext()) {
			RexProjectInfo rexProj = cursorToRexProj(cursor);
			retList.add(rexProj);
		}
		if (null != cursor) {
			closeCursor(cursor);
			Logger2.debug(TAG, "findAllRexProj", "close cursor");
		}
		return retList;
	}

	/**
	 * 获取指定存储空间中当前有效的项目数据
	 * 
	 * @param beUsingSDCard
	 *            是否启用SDCARD
	 * @return
	 */
	public RexProjectInfo findCurValidRexProj(boolean beUsingSDCard) {
		SQLiteDatabase db = getReadableDb();
		Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, RexProjColumns.USING_SD
				+ " =? and " + RexProjColumns.IS_VALID + " = 1",
				new String[] { (beUsingSDCard ? "1" : "0") }, null, null, null);
		if (null != cursor) {
			Logger2.debug(TAG, "findCurValidRexProj", "open cursor");
		}
		// More than one valid row is logged as an error, but the first row is still returned.
		if(cursor.getCount()>1){
			Logger2.error(TAG, "findCurValidRexProj", "DB", "存在多个有效的资源项目", null, 2);
		}
		RexProjectInfo tmpRexProj = null;
		// cursorToRexProj always returns an object, so this stops at the first row; with no match
		// the result stays null.
		while (cursor.moveToNext()) {					
			tmpRexProj = cursorToRexProj(cursor);		
			if(tmpRexProj != null){
				break;
			}
		}
		if (null != cursor) {
			closeCursor(cursor);
			Logger2.debug(TAG, "findCurValidRexProj", "close cursor");
		}
		return tmpRexProj;
	}
	
	
	/**
	 * 获取需要更新的项目数据
	 * 
	 * @return
	 */
	public RexProjectInfo findUpdateNeededRexProj() {
		SQLiteDatabase db = getReadableDb();		
		// Returns whichever downloaded project the query yields first, or null; no order is given.
		Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, RexProjColumns.STATE
				+ " = ? ", new String[] { String.valueOf(RexProjectInfo.STATE_DOWNLOADED) },
				null, null, null);
		if (null != cursor) {
			Logger2.debug(TAG, "findUpdateNeededRexProj", "open cursor");
		}
		RexProjectInfo tmpRexProj = null;
		while (cursor.moveToNext()) {					
			tmpRexProj = cursorToRexProj(cursor);		
			if(tmpRexProj != null){
				break;
			}
		}
		if (null != cursor) {
			closeCursor(cursor);
			Logger2.debug(TAG, "findUpdateNeededRexProj", "close cursor");
		}
		return tmpRexProj;
	}
	
	/**
	 * 删除数据
	 * @return
	 */
	public int deleteRexProj(RexProjectInfo rexProj){
		SQLiteDatabase db = getWritableDb();		
		// Returns the number of rows removed, 0 when nothing matched the pair.
		int linesCount = db.delete(TABLE_NAME, UNIQUE_WHERE, new String[] {
				rexProj.getRexProjNbr(), (rexProj.isUsingSD() ? "1" : "0") });		
		return linesCount;
	}

	/**
	 * 清空表
	 * 
	 * @return
	 */
	public int deleteAll() {
		SQLiteDatabase db = getWritableDb();		
		// A null where clause removes every row; the count of removed rows is returned.
		int linesCount = db.delete(TABLE_NAME, null, null);
		return linesCount;
	}

	/**
	 * 按指定的存储空间删除所有项目
	 * 
	 * @param beUsingSDCard
	 *            是否为SDCARD
	 */
	public ArrayList<RexProjectInfo> removeRexProjs(boolean beUsingSDCard) {
		SQLiteDatabase db = getWritableDb();
		String selection = RexProjColumns.USING_SD + "= ?";
		String[] selectionArgs = new String[] { (beUsingSDCard ? "1" : "0") };
		Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, selection, selectionArgs,
				null, null, null);
		if (null != cursor) {
			Logger2.debug(TAG, "deleteRexProj", "open cursor");
		}
		// Matching rows are read into the list before the delete, so the caller receives the
		// records that were removed.
		ArrayList<RexProjectInfo> list = new ArrayList<RexProjectInfo>( cursor.getCount() );
		while (cursor.moveToNext()) {
			RexProjectInfo rexProj = cursorToRexProj(cursor);			
			list.add(rexProj);			
		}
		db.delete(TABLE_NAME, selection, selectionArgs);		
		if (null != cursor) {
			closeCursor(cursor);
			Logger2.debug(TAG, "deleteRexProj", "close cursor");
		}
		return list;
	}

	/**
	 * 将同种存储空间的所有有效记录置为无效
	 * 
	 * @param rexProj
	 */
	private int markOthersInvalid(RexProjectInfo rexProj) {
		SQLiteDatabase db = getWritableDb();
		ContentValues values = new ContentValues();
		values.put(RexProjColumns.IS_VALID, 0);
		// Also clears the row being saved if it already exists; saveOrUpdate's later update sets
		// it back. Example: saving valid project "A" on SD while "A" and "B" are valid on SD
		// leaves only "A" valid.
		int count = db.update(TABLE_NAME, values, RexProjColumns.IS_VALID + " = ? and " + RexProjColumns.USING_SD + " = ? ", new String[] {"1", (rexProj.isUsingSD() ? "1" : "0")});
		return count;
	}

	/**
	 * 
	 * 生成RexProjectInfo对象
	 * 
	 * @param cursor
	 *            游标
	 * @return
	 */
	private RexProjectInfo cursorToRexProj(Cursor cursor) {
		long id = cursor.getLong(cursor.getColumnIndex(RexProjColumns._ID));
		String rexProjNbr = cursor.getString(cursor.getColumnIndex(RexProjColumns.REX_PROJ_NBR));
		// Any stored value other than 1 reads as false.
		boolean isValid = cursor.getInt(cursor.getColumnIndex(RexProjColumns.IS_VALID)) == 1;
		boolean usingSD = cursor.getInt(cursor.getColumnIndex(RexProjColumns.USING_SD)) == 1;
		long lastModified = cursor.getLong(cursor.getColumnIndex(RexProjColumns.LAST_MODIFIED));		
		int state = cursor.getInt(cursor.getColumnIndex(RexProjColumns.STATE));
		
		RexProjectInfo rexProj = new RexProjectInfo();
		rexProj.setLastModified(lastModified);
		rexProj.setUsingSD(usingSD);
		rexProj.setState(state);
		rexProj.setValid(isValid);
		rexProj.setRexProjNbr(rexProjNbr);
		rexProj.setId(Long.valueOf(id));
		return rexProj;
	}
}
