/*
 * Persists download node records (RexDownloadInfo) in the rex_node table, keyed by project id plus
 * node number. saveOrUpdate inserts or updates by that key and writes the row id back onto the
 * model. findOldVersion and findRexNode read the row for the same key, and the project-level
 * finders return all nodes of a project or only the valid ones. Every row becomes a model through
 * toRexNodeOfProj. Deletes work by key, by a list of project ids, or on the whole table. The node
 * id kept here is the one RexFileDao uses to find a node's files.
 */
package cn.uc.gamesdk.db.rexproj;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.db.BaseDao;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.rex.RexDownloadInfo;
import cn.uc.gamesdk.model.rex.RexProjectInfo;
import cn.uc.gamesdk.util.StringUtils;

import java.util.ArrayList;

public class RexNodeDao extends BaseDao {
	public static final String TAG = "RexNodeDao";
	
	public static final String TABLE_NAME = "rex_node";
	
	/**
	 * Placeholder order is project id, then node number, which is the reverse of NodeTaskDao's
	 * key. For example, project 7 and node "n1" bind as ["7", "n1"].
	 */
	public static final String UNIQUE_WHERE = RexNodeColumns.REX_PROJ_ID + " = ? and " 
		+  RexNodeColumns.REX_NODE_NBR + " = ?";
	
	/**
	 * Projection read by toRexNodeOfProj, which finds each column by name, so any column it reads
	 * must appear here.
	 */
	public static String [] COLUMNS = new String[]{
		RexNodeColumns._ID, 
		RexNodeColumns.IS_VALID,
		RexNodeColumns.REX_PROJ_ID,
		RexNodeColumns.LAST_MODIFIED,
		RexNodeColumns.REX_NODE_NBR, 
		RexNodeColumns.ENTRY, 
		RexNodeColumns.VERSION
	};
	
	/**
	 * 默认的容量
	 */
	public static final int DEFAULT_CAPACITY = 5;


	/**
	 * 查找已保存节点的版本, 没有时返回"null"
	 */
	public String findOldVersion(RexDownloadInfo rexNode){
		// Looks up the stored row for the node's project id and node number, the same key
		// saveOrUpdate writes.
		SQLiteDatabase db = getWritableDb();
		long rexProjId = rexNode.getRexProjId();
		String[] whereArgs = new String[]{String.valueOf(rexProjId), rexNode.getRexNodeNbr()};
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, UNIQUE_WHERE, whereArgs, null, null, null);
		if (cursor != null) {
			Logger2.debug(TAG, "findOldVersion", "open cursor");
		}
		// When a row exists, its stored version is returned. Otherwise the text "null" comes back
		// instead of a null reference, so callers must compare against that string.
		if(cursor.moveToNext()){
			RexDownloadInfo r = toRexNode(cursor);
			if(r !=null){
				// The cursor is closed on this early return as well as below, so each path closes
				// it once.
				if (cursor != null) {
					closeCursor(cursor);
					Logger2.debug(TAG, "findOldVersion", "close cursor");
				}
				return r.getVersion();	
			}	
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger2.debug(TAG, "findOldVersion", "close cursor");
		}
		return "null";
	}

	
	/**
	 * 保存或更新
	 */
	public Long saveOrUpdate(RexDownloadInfo rexNode) {
		SQLiteDatabase db = getWritableDb();
		long rexProjId = rexNode.getRexProjId();
		// The argument order is project id, then node number, matching UNIQUE_WHERE.
		String[] whereArgs = new String[]{String.valueOf(rexProjId), rexNode.getRexNodeNbr()};
		Cursor cursor = db.query(TABLE_NAME, new String[]{RexNodeColumns._ID}, UNIQUE_WHERE, whereArgs, null, null, null);
		if (cursor != null) {
			Logger2.debug(TAG, "saveOrUpdate", "open cursor");
		}
		ContentValues values = new ContentValues(11);
		values.put(RexNodeColumns.IS_VALID, rexNode.isValid());
		values.put(RexNodeColumns.LAST_MODIFIED, rexNode.getLastModified());
		values.put(RexNodeColumns.REX_PROJ_ID, rexProjId);
		values.put(RexNodeColumns.REX_NODE_NBR, rexNode.getRexNodeNbr());
		values.put(RexNodeColumns.ENTRY, rexNode.getEntry());
		values.put(RexNodeColumns.VERSION, rexNode.getVersion());
		
		Long result = -1L;
		// With no row for the key, insert returns the new id, or -1 on failure. Otherwise the rows
		// are updated and the first matched _ID is returned.
		if (cursor.getCount() == 0) {
			result = db.insert(TABLE_NAME, null, values);
		} else {
			db.update(TABLE_NAME, values, UNIQUE_WHERE, whereArgs);
			
			cursor.moveToNext();
			int columnIndex = cursor.getColumnIndex(RexNodeColumns._ID);
			result = cursor.getLong(columnIndex);
		}
		// The model's id is set in both branches and is -1 when the insert failed.
		rexNode.setId(result);
		if (cursor != null) {
			closeCursor(cursor);
			Logger2.debug(TAG, "saveOrUpdate", "close cursor");
		}
		return result;
	}
	
	/**
	 * 查找所有节点
	 */
	public ArrayList<RexDownloadInfo> findAll() {
		SQLiteDatabase db = getReadableDb();
		ArrayList<RexDownloadInfo> retList = new ArrayList<RexDownloadInfo>();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
		if (cursor != null) {
			Logger2.debug(TAG, "allRexNodes", "open cursor");
		}
		while (cursor.moveToNext()) {
			RexDownloadInfo rexNode = toRexNode(cursor);
			retList.add(rexNode);
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger2.debug(TAG, "allRexNodes", "close cursor");
		}
		return retList;
	}

	/**
	 * 查找rexProj 所属的所有有效nodes
	 */
	public ArrayList<RexDownloadInfo> findProjValidNodes(RexProjectInfo rexProj) {
		SQLiteDatabase db = getReadableDb();
		// The literal 1 matches how a true isValid is stored, so only nodes saved as valid are
		// returned.
		String where = RexNodeColumns.IS_VALID + " = 1 and " + RexNodeColumns.REX_PROJ_ID + " = ?";
		// toString is called on the project's id, so the project must have its id set.
		String[] whereArgs = new String[]{rexProj.getId().toString()};
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, where, whereArgs, null, null, null);
		if (cursor != null) {
			Logger2.debug(TAG, "findProjValidNodes", "open cursor");
		}
		ArrayList<RexDownloadInfo> retList = new ArrayList<RexDownloadInfo>();
		while (cursor.moveToNext()) {
			RexDownloadInfo rexNode = toRexNodeOfProj(rexProj, cursor);
			retList.add(rexNode);
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger2.debug(TAG, "findProjValidNodes", "close cursor");
		}
		return retList;
	
	}
	
	/**
	 * 查找特定项目的特定节点
	 */
	public RexDownloadInfo findRexNode(long rexProjId, String rexNodeNbr) {
		SQLiteDatabase db = getReadableDb();
		// Same condition as UNIQUE_WHERE. Returns null when no row matches, and maps only the
		// first row if several do.
		String where = RexNodeColumns.REX_PROJ_ID + " = ? and " + RexNodeColumns.REX_NODE_NBR + " = ?";
		String[] whereArgs = new String[]{String.valueOf(rexProjId), rexNodeNbr};
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, where, whereArgs, null, null, null);
		if (cursor != null) {
			Logger2.debug(TAG, "findRexNode", "open cursor");
		}
		
		RexDownloadInfo rexNode = null;
		if (cursor.moveToNext()) {
			rexNode = toRexNode(cursor);
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger2.debug(TAG, "findRexNode", "close cursor");
		}
		return rexNode;
	}
	
	/**
	 * 查找rexProj 所属的所有nodes
	 */
	public ArrayList<RexDownloadInfo> findProjNodes(RexProjectInfo rexProj) {
		SQLiteDatabase db = getReadableDb();
		String selection = RexNodeColumns.REX_PROJ_ID + " = ?";
		// All nodes of the project, valid or not. The list is empty, not null, when there are
		// none.
		String[] selectionArgs = new String[]{rexProj.getId().toString()};
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, 
				selection, selectionArgs, null, null, null);
		if (cursor != null) {
			Logger2.debug(TAG, "findRexProjNodes", "open cursor");	
		}
		ArrayList<RexDownloadInfo> retList = new ArrayList<RexDownloadInfo>();
		while (cursor.moveToNext()) {
			RexDownloadInfo rexNode = toRexNodeOfProj(rexProj, cursor);
			retList.add(rexNode);
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger2.debug(TAG, "findRexProjNodes", "close cursor");
		}
		return retList;
	}
	/**
	 * 删除RexNode
	 */
	public int delete(RexDownloadInfo rexNode) {
		SQLiteDatabase db = getWritableDb();
		long rexProjId = rexNode.getRexProjId();
		String[] whereArgs = new String[]{String.valueOf(rexProjId), rexNode.getRexNodeNbr()};
		// Deletes by the same key and argument order as saveOrUpdate, and returns the number
		// removed.
		int count = db.delete(TABLE_NAME, UNIQUE_WHERE, whereArgs);
		return count;
	}
	
	private RexDownloadInfo toRexNode(Cursor cursor) {
		// No project is passed; every field of the model is read from the row itself.
		return toRexNodeOfProj(null, cursor);
	}
	
	private RexDownloadInfo toRexNodeOfProj(RexProjectInfo belongRexProj, Cursor cursor) {
		long id = cursor.getLong(cursor.getColumnIndex(RexNodeColumns._ID));
		boolean isValid = false;
		// Only a stored 1 becomes true; any other integer leaves the node not valid.
		if(cursor.getInt(cursor.getColumnIndex(RexNodeColumns.IS_VALID)) == 1){
			isValid = true;
		}
		long lastModified = cursor.getLong(cursor.getColumnIndex(RexNodeColumns.LAST_MODIFIED));
		int rexProjId = cursor.getInt(cursor.getColumnIndex(RexNodeColumns.REX_PROJ_ID));
		String rexNodeNbr = cursor.getString(cursor.getColumnIndex(RexNodeColumns.REX_NODE_NBR));
		String entry = cursor.getString(cursor.getColumnIndex(RexNodeColumns.ENTRY));
		String version = cursor.getString(cursor.getColumnIndex(RexNodeColumns.VERSION));

		RexDownloadInfo rexNode = new RexDownloadInfo();
		rexNode.setId(id);
		rexNode.setValid(isValid);
		rexNode.setLastModified(lastModified);
		rexNode.setRexNodeNbr(rexNodeNbr);
		rexNode.setEntry(entry);
		rexNode.setVersion(version);
		rexNode.setRexProjId(rexProjId);
		return rexNode;
	}
	/**
	 * 删除所有
	 */
	public int deleteAll(){
		SQLiteDatabase db = getWritableDb();
		int linesCount = db.delete(TABLE_NAME, null, null);
		return linesCount;
	}
	/**
	 * 根据rexProjIds批量删除
	 */
	public int deleteByRexProjIds(ArrayList<Long> rexProjIds){
		SQLiteDatabase db = getWritableDb();
		// The project ids are written into the SQL text rather than bound. If join yields "4,9",
		// the clause reads rex_proj_id in (4,9).
		String where = RexNodeColumns.REX_PROJ_ID + " in (" + StringUtils.join(rexProjIds, ",") + ")";
		int linesCount = db.delete(TABLE_NAME, where, null);
		return linesCount;
	}

	public static final class RexNodeColumns implements BaseColumns {
		
		/**
		 * The private constructor keeps this constant holder from being instantiated; _ID comes
		 * from BaseColumns.
		 */
		private RexNodeColumns() {}
		
		public static final String IS_VALID = "is_valid"; //是否生效
		
		public static final String LAST_MODIFIED = "last_modified";
		
		public static final String DOWN_PATH = "down_path";
		
		public static final String REX_PROJ_ID = "rex_proj_id";
		
		public static final String REX_NODE_NBR = "rex_node_nbr";
		
		public static final String ENTRY = "entry";
		
		public static final String VERSION = "version";
	}
}
