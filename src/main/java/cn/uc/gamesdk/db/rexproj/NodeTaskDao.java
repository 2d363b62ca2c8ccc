/*
 * Stores node task records (RexNodeOperation) in the rex_node_Task table, with one row for each
 * pair of node number and project id. saveOrUpdate looks up a row by that pair, then inserts or
 * updates it and writes the row id back onto the model. delete removes a row by the same pair. The
 * find methods map each selected row through toRexNodeTask. Database handles and cursor closing
 * come from BaseDao.
 */
package cn.uc.gamesdk.db.rexproj;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.db.BaseDao;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.rex.RexNodeOperation;
import cn.uc.gamesdk.model.rex.RexProjectInfo;

import java.util.ArrayList;

/**
 * NodeTask 数据层
 */
public class NodeTaskDao extends BaseDao {
	
	public static final String TAG = "NodeTaskDao";
	
	public static final String TABLE_NAME = "rex_node_Task";
	
	/**
	 * Projection used by both find methods. toRexNodeTask looks up each column by name with
	 * getColumnIndex, so any column it reads must stay in this list or the lookup yields -1.
	 */
	public static String [] COLUMNS = new String[]{
		NodeTaskColumns._ID,
		NodeTaskColumns.REX_PROJ_ID,		
		NodeTaskColumns.OPER,
		NodeTaskColumns.REX_NODE_NBR,
		NodeTaskColumns.NEW_VER,
		NodeTaskColumns.ENTRY,
		NodeTaskColumns.DOWN_PATH,
		NodeTaskColumns.IS_VALID
	};
	/**
	 * 唯一标识RexNodeTask的条件
	 */
	public static String UNIQUE_WHERE = NodeTaskColumns.REX_NODE_NBR + "= ? and " 
	+ NodeTaskColumns.REX_PROJ_ID + "= ?";
	
	/**
	 * 保存或更新
	 */
	
	public boolean saveOrUpdate(RexNodeOperation rexNodeTask){
		SQLiteDatabase db = getWritableDb();
		
		// Arguments bind in the order of UNIQUE_WHERE's placeholders: node number first, project
		// id second. For example, node "n1" of project 7 gives ["n1", "7"]. Swapping them would
		// match a different row or none.
		String[] whereArgs = new String[]{
				String.valueOf(rexNodeTask.getRexNodeNbr()),
				String.valueOf(rexNodeTask.getRexProjId())
				};
		// Only _ID is fetched. The row count decides between insert and update, and on update the
		// existing id is read back from this cursor.
		Cursor cursor = db.query(TABLE_NAME, new String[] { NodeTaskColumns._ID }, 
				UNIQUE_WHERE, whereArgs, null, null, null);
		if (cursor != null) { 
			Logger2.debug(TAG, "saveOrUpdate", "open cursor");
		}
		ContentValues values = new ContentValues(11);
		values.put(NodeTaskColumns.REX_PROJ_ID, rexNodeTask.getRexProjId());
		values.put(NodeTaskColumns.REX_NODE_NBR, rexNodeTask.getRexNodeNbr());
		values.put(NodeTaskColumns.OPER, rexNodeTask.getOper());
		values.put(NodeTaskColumns.ENTRY, rexNodeTask.getEntry());
		values.put(NodeTaskColumns.NEW_VER, rexNodeTask.getNewVer());
		// isValid goes in as a Boolean; toRexNodeTask treats only the integer 1 as true.
		values.put(NodeTaskColumns.IS_VALID, rexNodeTask.isValid());
		values.put(NodeTaskColumns.DOWN_PATH, rexNodeTask.getDownPath());
		
		
		Long result = -1L;
		boolean isSaveSucc = false;
		// No row has this pair, so the row is inserted. insert returns the new row id, or -1 if
		// SQLite rejects it, so success means result != -1.
		if (cursor.getCount() == 0) {
			result = db.insert(TABLE_NAME, null, values);
			isSaveSucc = result != -1;
		} else {
			// A row exists, so every row matching the pair is overwritten. This branch reports
			// success, and the model takes the _ID of the first matched row.
			db.update(TABLE_NAME, values, UNIQUE_WHERE, whereArgs);
			cursor.moveToNext();
			int columnIndex = cursor.getColumnIndex(NodeTaskColumns._ID);
			result = cursor.getLong(columnIndex);
			isSaveSucc = true;
		}
		// The model gets the row id in both branches, and -1 if the insert failed.
		rexNodeTask.setId(result);
		if (cursor != null) {
			closeCursor(cursor);
			Logger2.debug(TAG, "saveOrUpdate", "close cursor");
		}
		return isSaveSucc;
	}


	/**
	 * 	根据项目取全部RexNodeTask
	 * @param rexProj
	 * @return 全部RexNodeTask
	 */
	public ArrayList<RexNodeOperation> findRexProjTasks(RexProjectInfo rexProj){
		SQLiteDatabase db = getWritableDb();
		// The project's id must already be set. Rows whose rex_proj_id equals it are returned with
		// no ORDER BY, so in SQLite's order; the list is empty when none match.
		long id = rexProj.getId();
		String [] whereArgs = new String[]{String.valueOf(id)};
		String where = NodeTaskColumns.REX_PROJ_ID + " = ? ";
		ArrayList<RexNodeOperation> retList = new ArrayList<RexNodeOperation>();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, where, whereArgs, null, null, null);
		if (cursor != null) { 
			Logger2.debug(TAG, "findRexProjTasks", "open cursor");
		}
		while (cursor.moveToNext()) {
			RexNodeOperation rexNodeTask = toRexNodeTask(cursor);
			retList.add(rexNodeTask);
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger2.debug(TAG, "findRexProjTasks", "close cursor");
		}
		return retList;
	}	
	
	/**
	 * 查找所有RexNodeTask
	 */
	public ArrayList<RexNodeOperation> findAll() {
		// Reads every row with no filter. The result is an empty list, not null, for an empty
		// table.
		SQLiteDatabase db = getReadableDb();		
		ArrayList<RexNodeOperation> retList = new ArrayList<RexNodeOperation>();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
		if (cursor != null) { 
			Logger2.debug(TAG, "allRexNodeTasks", "open cursor");
		}
		while (cursor.moveToNext()) {
			RexNodeOperation rexNodeTask = toRexNodeTask(cursor);
			retList.add(rexNodeTask);
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger2.debug(TAG, "allRexNodeTasks", "close cursor");
		}
		return retList;
	}
	

	/**
	 * 删除RexNodeTasks
	 */
	public int delete(RexNodeOperation rexNodeTask) {
		SQLiteDatabase db = getWritableDb();
		// Uses the same pair and argument order as saveOrUpdate. Returns the number of rows
		// removed, which is 0 when none matched.
		String[] whereArgs = new String[]{String.valueOf(rexNodeTask.getRexNodeNbr()),String.valueOf(rexNodeTask.getRexProjId())};
		int count = db.delete(TABLE_NAME, UNIQUE_WHERE, whereArgs);
		return count;
	}
	/**
	 * 把获得的Cursor转化为 RexNodeTask对象
	 * @param cursor
	 * @return RexNodeTask
	 */
	private RexNodeOperation toRexNodeTask(Cursor cursor) {
		long id = cursor.getLong(cursor.getColumnIndex(NodeTaskColumns._ID));
		Long rexProjId = cursor.getLong(cursor.getColumnIndex(NodeTaskColumns.REX_PROJ_ID));
		String oper = cursor.getString(cursor.getColumnIndex(NodeTaskColumns.OPER));
		String downPath = cursor.getString(cursor.getColumnIndex(NodeTaskColumns.DOWN_PATH));
		String newVer = cursor.getString(cursor.getColumnIndex(NodeTaskColumns.NEW_VER));
		String rexNodeNbr = cursor.getString(cursor.getColumnIndex(NodeTaskColumns.REX_NODE_NBR));
		String entry = cursor.getString(cursor.getColumnIndex(NodeTaskColumns.ENTRY));
		boolean isValid = false;
		// Only a stored 1 becomes true; any other integer yields false.
		if(cursor.getInt(cursor.getColumnIndex(NodeTaskColumns.IS_VALID)) == 1)
			isValid = true;
		RexNodeOperation rexNodeTask = new RexNodeOperation();
		rexNodeTask.setId(id);
		rexNodeTask.setRexProjId(rexProjId);
		rexNodeTask.setDownPath(downPath);
		rexNodeTask.setNewVer(newVer);
		rexNodeTask.setRexNodeNbr(rexNodeNbr);
		rexNodeTask.setOper(oper);
		rexNodeTask.setValid(isValid);
		rexNodeTask.setEntry(entry );
		
		return rexNodeTask;
		
	}
	/**
	 * RexNodeTask表字段信息
	 */
	public static final class NodeTaskColumns implements BaseColumns{
		/**
		 * The private constructor keeps this holder of column-name constants from being
		 * instantiated; _ID comes from BaseColumns.
		 */
		private NodeTaskColumns() {}
		
		/**
		 * 关联到RexProj表中
		 */
		public static final String REX_PROJ_ID = "rex_proj_id";
		/**
		 * 所属的Rexnode编号
		 */
		public static final String REX_NODE_NBR = "rex_node_nbr";
		/**
		 * 操作
		 */
		public static final String OPER = "oper";
		
		public static final String ENTRY = "entry";
		/**
		 * 新版本
		 */
		public static final String NEW_VER = "new_ver";
		
		public static final String DOWN_PATH = "down_path";
		/**
		 * 有效性
		 */
		public static final String IS_VALID = "is_valid";
		
	}
	
	/**
	 * 删除所有
	 */
	public int deleteAll(){
		SQLiteDatabase db = getWritableDb();
		// A null where clause deletes every row, and the returned count is how many went.
		int linesCount = db.delete(TABLE_NAME, null, null);
		return linesCount;
	}
	
	
}
