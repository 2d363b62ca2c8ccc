/*
 * Persists file records (RexFileInfo) in the rex_file table, where a row is identified by its node
 * id together with its path. saveOrUpdate and insertOrUpdate share the same
 * look-up-then-insert-or-update steps. saveOrUpdate takes its own writable database and writes the
 * id back to the model, while insertOrUpdate works on a database passed in, so saveAll can run
 * many of them in one transaction. Readers select by that key, by node, or by node and valid
 * state, and build models with toRexFile. Deletes work by key, by one node id, by a list of node
 * ids, or on the whole table.
 */
package cn.uc.gamesdk.db.rexproj;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.db.BaseDao;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.rex.RexDownloadInfo;
import cn.uc.gamesdk.model.rex.RexFileInfo;
import cn.uc.gamesdk.util.StringUtils;

import java.util.ArrayList;

public class RexFileDao extends BaseDao {

	public static final String TAG = "RexFileDao";

	public static final String TABLE_NAME = "rex_file";
	
	/**
	 * Placeholder order is node id first, then path. For example, node 12 and path "a/b.js" bind
	 * as ["12", "a/b.js"]. Every caller of this clause must pass its arguments in that order.
	 */
	public static final String UNIQUE_WHERE = RexFileColumns.REX_NODE_ID + " = ? and " + 	RexFileColumns.PATH + " = ?";
	
	/**
	 * Projection for all readers. toRexFile looks columns up by name, so this list must contain
	 * every column it reads.
	 */
	public static String [] COLUMNS = new String[]{
		RexFileColumns._ID,
		RexFileColumns.REX_NODE_ID, 
		RexFileColumns.REX_FILE_NAME, 
		RexFileColumns.PATH,
		RexFileColumns.STATE,
		RexFileColumns.LAST_MODIFIED,
	};
	
	/**
	 * 保存或者更新
	 */
	public Long saveOrUpdate(RexFileInfo rexFile) {
		SQLiteDatabase db = getWritableDb();

		long rexNodeId = rexFile.getRexNodeId();
		// The node id is turned into text for binding, while the path is bound as given. Both must
		// match a stored row exactly for the update branch to be taken.
		String[] whereArgs = new String[] { String.valueOf(rexNodeId), rexFile.getPath() };
		Cursor cursor = db.query(TABLE_NAME, new String[] { RexFileColumns._ID }, UNIQUE_WHERE, whereArgs,
				null, null, null);
		if (cursor != null) {
			Logger2.debug(TAG, "saveOrUpdate", "open cursor");
		}
		// The STATE column holds the isValid flag. findValidByRexNode and toRexFile both treat a
		// stored 1 as valid.
		ContentValues values = new ContentValues(5);
		values.put(RexFileColumns.REX_NODE_ID, rexNodeId);
		values.put(RexFileColumns.REX_FILE_NAME, rexFile.getRexFileName());
		values.put(RexFileColumns.PATH, rexFile.getPath());
		values.put(RexFileColumns.STATE, rexFile.isValid());
		values.put(RexFileColumns.LAST_MODIFIED, rexFile.getLastModified());
		Long result = -1L;
		// An empty cursor means no row has this node id and path. insert returns the new row id,
		// or -1 on failure, and that value is returned as is.
		if (cursor.getCount() == 0) {
			result = db.insert(TABLE_NAME, null, values);
		} else {
			// Otherwise all matching rows are updated, and the result is the _ID of the first one,
			// read from the cursor opened before the update.
			db.update(TABLE_NAME, values, UNIQUE_WHERE, whereArgs);

			cursor.moveToNext();
			int columnIndex = cursor.getColumnIndex(RexFileColumns._ID);
			result = cursor.getLong(columnIndex);
		}
		// The model's id is set in both branches and becomes -1 when the insert failed.
		rexFile.setId(result);
		if (cursor != null) {
			closeCursor(cursor);
			Logger2.debug(TAG, "saveOrUpdate", "close cursor");
		}
		return result;
	}
	
	/**
	 * Same steps as saveOrUpdate, but it runs on the caller's database so it can take part in the
	 * caller's transaction. It does not set the id on the model, so callers that need the id must
	 * use the return value.
	 */
	public long insertOrUpdate(SQLiteDatabase db, RexFileInfo rexFile) {
		long rexNodeId = rexFile.getRexNodeId();
		String[] whereArgs = new String[] { String.valueOf(rexNodeId), rexFile.getPath() };
		Cursor cursor = db.query(TABLE_NAME, new String[] { RexFileColumns._ID }, UNIQUE_WHERE, whereArgs, null, null, null);
		if (cursor != null) {
			Logger2.debug(TAG, "insertOrUpdate", "open cursor");	
		}

		ContentValues values = new ContentValues(5);
		values.put(RexFileColumns.REX_NODE_ID, rexNodeId);
		values.put(RexFileColumns.REX_FILE_NAME, rexFile.getRexFileName());
		values.put(RexFileColumns.PATH, rexFile.getPath());
		values.put(RexFileColumns.STATE, rexFile.isValid());
		values.put(RexFileColumns.LAST_MODIFIED, rexFile.getLastModified());
		Long result = -1L;
		if (cursor.getCount() == 0) {
			result = db.insert(TABLE_NAME, null, values);
		} else {
			db.update(TABLE_NAME, values, UNIQUE_WHERE, whereArgs);
			cursor.moveToNext();
			int columnIndex = cursor.getColumnIndex(RexFileColumns._ID);
			result = cursor.getLong(columnIndex);
		}

		if (cursor != null) {
			closeCursor(cursor);
			Logger2.debug(TAG, "insertOrUpdate", "close cursor");
		}

		return result;
	}
	
	/**
	 * 批量保存
	 */
	public void saveAll(ArrayList<RexFileInfo> rexFileList) {
		SQLiteDatabase db = getWritableDb();
		// One transaction covers the whole list. setTransactionSuccessful before endTransaction
		// commits all rows together; without it, endTransaction would roll the whole batch back.
		db.beginTransaction();
		for (RexFileInfo rexFile : rexFileList) {
			insertOrUpdate(db, rexFile);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * 查找
	 */
	public RexFileInfo findRexFile(long rexNodeId, String path) {
		// Returns the row for this node id and path, or null when there is none. If several rows
		// match, only the first is mapped.
		SQLiteDatabase db = getWritableDb();
		String[] whereArgs = new String[]{String.valueOf(rexNodeId), path};
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, UNIQUE_WHERE, whereArgs, null, null, null);
		if (cursor != null) {
			Logger2.debug(TAG, "findRexFile", "open cursor");
		}
		RexFileInfo rexFile = null;
		if (cursor.moveToNext()) {
			rexFile = toRexFile(cursor);
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger2.debug(TAG, "findRexFile", "close cursor");
		}
		return rexFile;
	}
	
	/**
	 * 查找所有
	 */
	public ArrayList<RexFileInfo> findAll() {
		// Reads every row with no filter. The result is an empty list, never null, for an empty
		// table.
		SQLiteDatabase db = getReadableDb();
		ArrayList<RexFileInfo> retList = new ArrayList<RexFileInfo>();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
		if (cursor != null) {
			Logger2.debug(TAG, "allRexFiles", "open cursor");
		}
		while (cursor.moveToNext()) {
			RexFileInfo rexFile = toRexFile(cursor);
			retList.add(rexFile);
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger2.debug(TAG, "allRexFiles", "close cursor");
		}
		return retList;
	}
	
	/**
	 * 根据节点查找File
	 */
	public ArrayList<RexFileInfo> findByRexNode(RexDownloadInfo rexNode) {
		SQLiteDatabase db = getReadableDb();
		// Only the node's row id is used, since files link to a node through it, so the node must
		// already have been saved and given its id.
		long rexNodeId = rexNode.getId();
		String where = RexFileColumns.REX_NODE_ID + " = ?";
		String[] whereArgs = new String[]{String.valueOf(rexNodeId)};
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, where, whereArgs, null, null, null);

		if (cursor != null) {
			Logger2.debug(TAG, "findRexNodeFiles", "open cursor");
		}

		ArrayList<RexFileInfo> retList = new ArrayList<RexFileInfo>();
		while (cursor.moveToNext()) {
			RexFileInfo rexFile = toRexFile(cursor);
			retList.add(rexFile);
		}

		if (cursor != null) {
			closeCursor(cursor);
			Logger2.debug(TAG, "findRexNodeFiles", "close cursor");
		}
		return retList;
	}
	
	/**
	 * 查找节点的所有有效文件
	 */
	public ArrayList<RexFileInfo> findValidByRexNode(RexDownloadInfo rexNode) {
		SQLiteDatabase db = getReadableDb();
		long rexNodeId = rexNode.getId();
		// The literal 1 matches how a true isValid is stored, so rows saved as not valid are left
		// out.
		String where = RexFileColumns.REX_NODE_ID + " = ? and " + RexFileColumns.STATE + " = 1 ";
		String[] whereArgs = {String.valueOf(rexNodeId)};
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, where, whereArgs, null, null, null);
		
		if (cursor != null) {
			Logger2.debug(TAG, "findRexNodeValidFiles", "open cursor");	
		}
		
		ArrayList<RexFileInfo> retList = new ArrayList<RexFileInfo>();
		while (cursor.moveToNext()) {
			RexFileInfo rexFile = toRexFile(cursor);
			retList.add(rexFile);
		}
		
		if (cursor != null) {
			closeCursor(cursor);
			Logger2.debug(TAG, "findRexNodeValidFiles", "close cursor");
		}
		return retList;
	}
	/**
	 * 删除rexFile
	 */
	public int delete(RexFileInfo rexFile) {
		SQLiteDatabase db = getWritableDb();
		long rexNodeId = rexFile.getRexNodeId();
		// Uses the same key and argument order as saveOrUpdate, and returns the number of rows
		// removed.
		String[] whereArgs = new String[]{String.valueOf(rexNodeId), rexFile.getPath()};
		int count = db.delete(TABLE_NAME, UNIQUE_WHERE, whereArgs);
		return count;
	}
	
	private RexFileInfo toRexFile(Cursor cursor) {
		long id = cursor.getLong(cursor.getColumnIndex(RexFileColumns._ID));
		Long rexNodeId = cursor.getLong(cursor.getColumnIndex(RexFileColumns.REX_NODE_ID));
		String rexFileName = cursor.getString(cursor.getColumnIndex(RexFileColumns.REX_FILE_NAME));
		String path  = cursor.getString(cursor.getColumnIndex(RexFileColumns.PATH));
		boolean isValid = false;
		// Only a stored 1 becomes true; any other integer leaves the file marked not valid.
		if(cursor.getInt(cursor.getColumnIndex(RexFileColumns.STATE)) == 1){
			isValid = true;
		}
		long lastModified = cursor.getLong(cursor.getColumnIndex(RexFileColumns.LAST_MODIFIED));
		RexFileInfo rexFile = new RexFileInfo();
		rexFile.setId(id);
		rexFile.setRexFileName(rexFileName);
		rexFile.setPath(path);
		rexFile.setValid(isValid);
		rexFile.setLastModified(lastModified);
		rexFile.setRexNodeId(rexNodeId);
		return rexFile;
	}

	
	public static final class RexFileColumns implements BaseColumns {
		
		/**
		 * The private constructor keeps this constant holder from being instantiated; _ID is
		 * inherited from BaseColumns.
		 */
		private RexFileColumns() {}
		
		public static final String REX_NODE_ID = "rex_node_id";
		
		public static final String REX_FILE_NAME = "rex_file_name";
		
		public static final String PATH = "path";
		
		public static final String STATE = "state";
		
		public static final String LAST_MODIFIED = "last_modified";
	}
	/**
	 * 删除所有
	 */
	public int deleteAll(){
		SQLiteDatabase db = getWritableDb();
		int linesCount = db.delete(TABLE_NAME, null, null);
		return linesCount;
	}
	
	public int deleteByRexNodeId(long rexNodeId){
		SQLiteDatabase db = getWritableDb();
		// Removes every file row of one node and returns how many were deleted.
		String where = RexFileColumns.REX_NODE_ID + "= ?";
		String[] args = new String[]{String.valueOf(rexNodeId)};
		int linesCount = db.delete(TABLE_NAME, where, args);
		return linesCount;
	}
	/**
	 * 根据rexNodeIds批量删除
	 */
	public int deleteByRexNodeIds(ArrayList<Long> rexNodeIds){
		SQLiteDatabase db = getWritableDb();
		// The ids are written into the SQL text rather than bound, which is why the argument array
		// is null. If join yields "3,5", the clause reads rex_node_id in (3,5).
		String where = RexFileColumns.REX_NODE_ID + " in (" + StringUtils.join(rexNodeIds, ",") + ")";
		int linesCount = db.delete(TABLE_NAME, where, null);
		return linesCount;
	}
}
