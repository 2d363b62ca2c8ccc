/*
 * Stores notification records in the msg_tips_info table, scoped to the user whose ucid is held in
 * GlobalVars. insertNotificationInfos asks hasNotificationInfo about each item, converts new ones
 * with toContentValues and writes them through BaseDao.insertValues. readNotificationInfos first
 * runs deleteExpired, then loads the current user's rows whose start time has passed into a queue
 * ordered by priority and then message id. removeNotificationInfo deletes a single row by its _id.
 * Insert, remove and deleteExpired are synchronized on the DAO instance; readNotificationInfos is
 * not, apart from its call to deleteExpired.
 */
package cn.uc.gamesdk.db.notification;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.db.BaseDao;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.NotificationInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 通知信息表 DAO 层类
 *
 */

public class NotificationInfoDao extends BaseDao{	
	private static final String TAG = "NotificationInfoDao";	
	/**
	 * Table name shared by every query and delete here, and also used as the log tag in two of the
	 * insert messages.
	 */
	private static final String TABLE_NAME = "msg_tips_info";
	

	/**
	 * 通知信息数据库表字段
	 * 
	 */
	public static final class NotificationColumns implements BaseColumns {

		/**
		 * Holds only column-name constants; _ID comes from BaseColumns.
		 */
		private NotificationColumns() {
		}

		/** Field：消息Id */
		public static final String MSG_ID = "msg_id";
		/** Field：消息类型 */
		public static final String MSG_TYPE = "msg_Type";
		/** Field：消息内容 */
		public static final String CONTENT = "content";
		/** Field：消息优先级 */
		public static final String PRIORITY = "priority";		
		/** Field：消息内容Url */
		public static final String CONTENT_URL = "content_url";		
		/** Field：展示次数 */
		public static final String DISPLAY_TIME = "display_time";
		/** Field：消息开始时间 */
		public static final String START_TIME = "start_time";
		
		/** Field：消息结束时间 */
		public static final String END_TIME = "end_time";
		/** Field：消息展示频率 */
		public static final String MSG_RATE = "msg_rate";
		/** Field：ucid */
		public static final String UCID = "ucid";
		/** Field：游戏id */
		public static final String GAME_ID = "game_id";		
		
	}

	
	
	/**
	 * 插入通知信息数据，已存在的记录跳过
	 * 
	 * @param notificationInfos
	 */
	public synchronized void insertNotificationInfos( List<NotificationInfo> notificationInfos ) {
		// A duplicate within the same list is caught too: if two items carry msg_id 7, the first
		// is inserted and the second then finds that row and is skipped.
		for( NotificationInfo notificationInfo : notificationInfos ){
			// The existence check matches on GlobalVars.ucid, not on the item's own ucid, so the
			// same msg_id stored for another user does not block the insert.
			if( !hasNotificationInfo( notificationInfo )){
				ContentValues contentValues = toContentValues( notificationInfo );
				if(contentValues != null){
					boolean inserted = insertValues( contentValues , TABLE_NAME  );
					if(!inserted){
						Logger2.debug( TAG , "insertTipsInfos" , "插入数据异常");
						Log.e(TABLE_NAME, "插入数据异常");
					}
				}else{
					Logger2.debug( TAG , "insertTipsInfos" , "contentValues 为空");
				}
			}else{
				Logger2.debug( TABLE_NAME , "notificationInfo" ,  "数据库中已存在 MSG_ID 为" + notificationInfo.getMsgId() + "的记录");
			}
		}
	}
	
	/**
	 * 将解析得到的NotificationInfo转换为ContentValues
	 * @param notificationInfo
	 * @return
	 */
	private static ContentValues toContentValues( NotificationInfo notificationInfo ){
		// Copies every model field into its column; _ID is left out.
		ContentValues contentValues = new ContentValues();
		contentValues.put( NotificationColumns.CONTENT , notificationInfo.getContent() );
		contentValues.put( NotificationColumns.CONTENT_URL , notificationInfo.getContentUrl() );
		contentValues.put( NotificationColumns.DISPLAY_TIME , notificationInfo.getDisplayTime() );
		contentValues.put( NotificationColumns.END_TIME , notificationInfo.getEndTime() );
		contentValues.put( NotificationColumns.GAME_ID , notificationInfo.getGameId() );
		contentValues.put( NotificationColumns.MSG_ID , notificationInfo.getMsgId() );
		contentValues.put( NotificationColumns.MSG_RATE , notificationInfo.getMsgRate() );
		contentValues.put( NotificationColumns.MSG_TYPE , notificationInfo.getMsgType() );
		contentValues.put( NotificationColumns.PRIORITY , notificationInfo.getPriority() );
		contentValues.put( NotificationColumns.START_TIME , notificationInfo.getStartTime() );
		contentValues.put( NotificationColumns.UCID , notificationInfo.getUcid() );
		return contentValues;
	}
	
	/**
	 * 判断是否已经存在给定的tipsInfo
	 * @param notificationInfo
	 * @return
	 */
	private boolean hasNotificationInfo( NotificationInfo notificationInfo ){
		boolean result = false;
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDb();
		// setTransactionSuccessful is only reached when the query finishes without throwing;
		// endTransaction in the finally block closes the transaction either way.
		db.beginTransaction();
		try {
			// The current ucid and the message id are spliced straight into the SQL text rather
			// than passed as bound arguments.
			String sql = " select msg_id" +
			" from  " + TABLE_NAME + " where " +
			NotificationColumns.UCID + " = "+ GlobalVars.ucid + " AND " +
			NotificationColumns.MSG_ID + " = " + notificationInfo.getMsgId() + ";";			
			cursor = db.rawQuery( sql, null);
			if (null != cursor) {
				Logger2.debug(TAG, "hasNotificationInfo", "open cursor");
			}
			// Any returned row means the record exists; the loop just drains the cursor.
			while (cursor.moveToNext()) {				
				result = true;				
			}	
			db.setTransactionSuccessful();
		}finally {
			db.endTransaction();
			if (null != cursor) {
				closeCursor(cursor);
				Logger2.debug(TAG, "hasNotificationInfo", "close cursor");
			}
		}
		return result;
	}
	
	

	/**
	 * 读取Tips 列表，先清除过期记录
	 * 
	 * @return
	 */
	public Queue<NotificationInfo> readNotificationInfos() {
		// Expired rows are purged first, so a row whose end time has already passed is never
		// returned.
		int deleteCount = deleteExpired();
		if( deleteCount != 0){
			Logger2.debug( TAG , "readNotificationInfos" , "清除" + deleteCount + "条过期记录");
		}
		Queue<NotificationInfo> queue = new LinkedList<NotificationInfo>();
		long currentTime = System.currentTimeMillis();
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDb();
		db.beginTransaction();
		try {
			// Example: with now = 2000, a row with start_time 1000 is included and one with
			// start_time 3000 waits; a row with priority 1 and msg_id 9 comes before one with
			// priority 2 and msg_id 3.
			String sql = " select " +
			NotificationColumns._ID + " , " + NotificationColumns.MSG_ID + " , " +
			NotificationColumns.CONTENT + " , " + NotificationColumns.CONTENT_URL + " , " +
			NotificationColumns.DISPLAY_TIME + " , " + NotificationColumns.END_TIME + " , " +
			NotificationColumns.MSG_RATE +
			"  from " + TABLE_NAME + " where " +
			NotificationColumns.UCID + " = "+ GlobalVars.ucid + " AND " +
			NotificationColumns.START_TIME + " <= " + currentTime +
			" order by " + NotificationColumns.PRIORITY + " ASC , " + NotificationColumns.MSG_ID + " ASC ;";			
			cursor = db.rawQuery( sql, null);
			if (null != cursor) {
				Logger2.debug(TAG, "readNotificationInfos", "open cursor");
			}
			while (cursor.moveToNext()) {
				NotificationInfo tipsInfo = new NotificationInfo();
				// Only seven of the columns are read back, so priority, type, start time, game id
				// and ucid stay unset on the returned objects.
				tipsInfo.setId( cursor.getInt( cursor.getColumnIndex(NotificationColumns._ID)));
				tipsInfo.setContent( cursor.getString( cursor.getColumnIndex(NotificationColumns.CONTENT)));
				tipsInfo.setContentUrl( cursor.getString( cursor.getColumnIndex(NotificationColumns.CONTENT_URL)));
				tipsInfo.setDisplayTime( cursor.getInt( cursor.getColumnIndex(NotificationColumns.DISPLAY_TIME)));
				tipsInfo.setEndTime( cursor.getLong( cursor.getColumnIndex(NotificationColumns.END_TIME)));
				tipsInfo.setMsgRate( cursor.getInt( cursor.getColumnIndex(NotificationColumns.MSG_RATE)));
				tipsInfo.setMsgId( cursor.getInt( cursor.getColumnIndex(NotificationColumns.MSG_ID)));
				queue.add( tipsInfo );
			}	
			db.setTransactionSuccessful();
		}finally {
			db.endTransaction();
			if (null != cursor) {
				closeCursor(cursor);
				Logger2.debug(TAG, "readNotificationInfos", "close cursor");
			}
		}
		
		
		return queue;
	}
	
	/**
	 * 删除过期的 tipsInfo 信息
	 * @return 删除的记录条数
	 */
	private synchronized int deleteExpired(){
		long currentTime = System.currentTimeMillis();
		// No ucid filter, so expired rows of every user are removed. Example: with now = 2000, a
		// row whose end_time is 1500 or exactly 2000 is deleted.
		String where = NotificationColumns.END_TIME + " <= " + currentTime ;
		return deleteWhere( where , TABLE_NAME );
	}
	
	/**
	 * 删除指定 _id 的记录
	 * @param id
	 */
	public synchronized void removeNotificationInfo( int id ){
		// Matches the table's _id (the value readNotificationInfos puts into setId), not msg_id.
		String where = NotificationColumns._ID + " = " +  id ;
		int deleteCount = deleteWhere( where , TABLE_NAME ); 
		if( deleteCount != 0){
			Logger2.debug( TAG , "removeNotificationInfo" , "deleteCount == " + deleteCount);
		}
	}
}
