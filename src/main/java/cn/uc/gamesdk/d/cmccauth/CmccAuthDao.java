/*
 * Stores and reads per-SIM authentication records in the cmccauthinfo table through the inherited
 * BaseDao helpers. saveAuthInfo and updateAuthInfo share one column mapping in buildContentValues,
 * and both writes stamp lastupdate with the current time. updateAuthInfo and getAuthInfo find rows
 * by IMSI. getAuthInfo reads every matching row but returns only the first, or null when none
 * match or the query fails.
 */
package cn.uc.gamesdk.d.cmccauth;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.db.BaseDao;
import cn.uc.gamesdk.data.DbUtils;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.KulInfo;

import java.util.ArrayList;

public class CmccAuthDao extends BaseDao {
	private static final String EMPTY_STRING = "";
	private static final String TABLE_NAME = "cmccauthinfo";
	/**
	 * Projection for getAuthInfo, which reads each of these columns back by name. A new column
	 * must be added here as well as to CmccAuthColumns and buildContentValues.
	 */
	private static final String[] COLUMNS = { CmccAuthColumns._ID,
			CmccAuthColumns.COLUMN_LAST_UPDATE,
			CmccAuthColumns.COLUMN_MOBILE_NUM, CmccAuthColumns.COLUMN_K_VALUE,
			CmccAuthColumns.COLUMN_U_VALUE, CmccAuthColumns.COLUMN_L_VALUE,
			CmccAuthColumns.COLUMN_DELAY_DOWN,
			CmccAuthColumns.COLUMN_DELAY_LOGIN, CmccAuthColumns.COLUMN_IMSI,
			CmccAuthColumns.COLUMN_REFER_URL, CmccAuthColumns.COLUMN_DOWN_URL };

	/**
	 * Column names for cmccauthinfo, with _ID inherited from BaseColumns. The private constructor
	 * keeps this a holder of constants only.
	 */
	public final class CmccAuthColumns implements BaseColumns {
		public static final String COLUMN_LAST_UPDATE = "lastupdate";
		public static final String COLUMN_MOBILE_NUM = "mobilenum";
		public static final String COLUMN_K_VALUE = "kvalue";
		public static final String COLUMN_U_VALUE = "uvalue";
		public static final String COLUMN_L_VALUE = "lvalue";
		public static final String COLUMN_IMSI = "imsi";
		public static final String COLUMN_DOWN_URL = "downurl";
		public static final String COLUMN_REFER_URL = "referurl";
		public static final String COLUMN_DELAY_DOWN = "delaydown";
		public static final String COLUMN_DELAY_LOGIN = "delaylogin";

		private CmccAuthColumns() {
		}
	}

	/**
	 * 插入新的号码认证信息
	 */
	public boolean saveAuthInfo(KulInfo authInfo) {
		// Returns whatever BaseDao.insertValues reports. No IMSI check is made here, so a second
		// save for the same IMSI adds another row, and getAuthInfo then returns whichever row the
		// query yields first.
		ContentValues values = buildContentValues(authInfo);
		return insertValues(values, TABLE_NAME);
	}

	/**
	 * 更新一个号码认证信息
	 */
	public int updateAuthInfo(KulInfo authInfo) {
		String imsi = authInfo.getImsi();
		// Without an IMSI there is no row key, so nothing is written and 0 rows are reported.
		if (imsi == null || imsi.length() == 0) {
			return 0;
		}
		ContentValues values = buildContentValues(authInfo);
		// Rows are matched by IMSI, and the value passes through DbUtils.escapeSql before being
		// quoted into the where clause. The result is the row count from updateValues.
		String where = CmccAuthColumns.COLUMN_IMSI + "='"
				+ DbUtils.escapeSql(imsi) + "'";
		return updateValues(values, where, TABLE_NAME);
	}

	/**
	 * 根据IMSI获取认证信息
	 */
	public KulInfo getAuthInfo(String imsi) {
		Cursor cursor = null;
		ArrayList<KulInfo> authInfoList = new ArrayList<KulInfo>();
		try {
			SQLiteDatabase db = getDatabase();
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(TABLE_NAME);
			String where = CmccAuthColumns.COLUMN_IMSI + "=?";
			// The IMSI is bound as a selection argument. No ordering is given, so the query does
			// not decide which of several rows for one IMSI comes first.
			cursor = builder.query(db, COLUMNS, where, new String[] { imsi }, null, null, null);
			if (cursor != null) {
				Logger2.debug(EMPTY_STRING, "getCmccAuthInfo",
						"open cursor");
			}
			// Each row becomes a KulInfo. Columns are looked up by name, so their order in COLUMNS
			// does not matter.
			while (cursor.moveToNext()) {
				KulInfo tmpInfo = new KulInfo();
				tmpInfo.setKValue(cursor.getString(cursor
						.getColumnIndex(CmccAuthColumns.COLUMN_K_VALUE)));
				tmpInfo.setLValue(cursor.getString(cursor
						.getColumnIndex(CmccAuthColumns.COLUMN_L_VALUE)));
				tmpInfo.setUValue(cursor.getString(cursor
						.getColumnIndex(CmccAuthColumns.COLUMN_U_VALUE)));
				tmpInfo.setMobileNum(cursor.getString(cursor
						.getColumnIndex(CmccAuthColumns.COLUMN_MOBILE_NUM)));
				tmpInfo.setDelayLogin(cursor.getInt(cursor
						.getColumnIndex(CmccAuthColumns.COLUMN_DELAY_LOGIN)));
				tmpInfo.setDelayDown(cursor.getInt(cursor
						.getColumnIndex(CmccAuthColumns.COLUMN_DELAY_DOWN)));
				tmpInfo.setImsi(cursor.getString(cursor
						.getColumnIndex(CmccAuthColumns.COLUMN_IMSI)));
				tmpInfo.setReferUrl(cursor.getString(cursor
						.getColumnIndex(CmccAuthColumns.COLUMN_REFER_URL)));
				tmpInfo.setDownUrl(cursor.getString(cursor
						.getColumnIndex(CmccAuthColumns.COLUMN_DOWN_URL)));
				tmpInfo.setLastUpdate(cursor.getLong(cursor
						.getColumnIndex(CmccAuthColumns.COLUMN_LAST_UPDATE)));
				authInfoList.add(tmpInfo);

			}
		} catch (Exception e) {
			// Any failure while opening or reading is logged and swallowed. Rows read before the
			// failure stay in the list, so the first of them can still be returned.
			Logger2.error(EMPTY_STRING, "getCmccAuthInfo",
					EMPTY_STRING,
					"", e, 2);
		} finally {
			if (cursor != null) {
				// Once the cursor was opened, it is closed through BaseDao.closeCursor on both the
				// normal and the exception path.
				closeCursor(cursor);
				Logger2.debug(EMPTY_STRING, "getCmccAuthInfo",
						"close cursor");
			}
		}
		// An empty list, from no match or an early failure, gives null.
		return authInfoList.size() > 0 ? authInfoList.get(0) : null;
	}

	/**
	 * 将KulInfo的字段值填充到ContentValues对象里
	 */
	private ContentValues buildContentValues(KulInfo authInfo) {
		// Fills every column except _id. lastupdate never comes from the KulInfo: it is always the
		// current time in milliseconds, so each save or update refreshes it.
		ContentValues values = new ContentValues();
		values.put(CmccAuthColumns.COLUMN_DELAY_LOGIN, authInfo.getDelayLogin());
		values.put(CmccAuthColumns.COLUMN_K_VALUE, authInfo.getKValue());
		values.put(CmccAuthColumns.COLUMN_U_VALUE, authInfo.getUValue());
		values.put(CmccAuthColumns.COLUMN_L_VALUE, authInfo.getLValue());
		values.put(CmccAuthColumns.COLUMN_IMSI, authInfo.getImsi());
		values.put(CmccAuthColumns.COLUMN_MOBILE_NUM, authInfo.getMobileNum());
		values.put(CmccAuthColumns.COLUMN_REFER_URL, authInfo.getReferUrl());
		values.put(CmccAuthColumns.COLUMN_DOWN_URL, authInfo.getDownUrl());
		values.put(CmccAuthColumns.COLUMN_DELAY_DOWN, authInfo.getDelayDown());
		values.put(CmccAuthColumns.COLUMN_LAST_UPDATE,
				System.currentTimeMillis());
		return values;
	}

}
