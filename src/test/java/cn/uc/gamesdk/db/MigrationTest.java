package cn.uc.gamesdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.AccountCtrl;
import cn.uc.gamesdk.crypto.Md5Util;
import cn.uc.gamesdk.model.GameUserHistory;
import cn.uc.gamesdk.model.LoginRecord;
import cn.uc.gamesdk.stub.SdkServerStub;

/** 老版本SDK留下的账号数据库在初始化时迁移到新的存储 */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
	private SdkServerStub stub;

	@After
	public void stop() {
		if (stub != null) {
			stub.stop();
		}
	}

	/** 1.x UC账号库（内部存储和SD卡各一份）与游戏账号库（版本1在内部存储，版本2在SD卡）经InitCtrl.init迁移并删除 */
	@Test
	public void initCarriesOldAccountsOverAndCleansOldFiles() throws Exception {
		stub = TestEnv.start(null);
		Context ctx = GlobalVars.appContext;
		File sdDir = new File(Environment.getExternalStorageDirectory(), "ucgamesdk/db");
		assertTrue(sdDir.mkdirs() || sdDir.isDirectory());
		File sdUser = new File(sdDir, "ucgamesdkuser");
		File inUser = ctx.getDatabasePath("ucgamesdkuser");
		File sdGame = new File(sdDir, "ucgamesdkgameaccount");
		File inGame = ctx.getDatabasePath("ucgamesdkgameaccount");
		inUser.getParentFile().mkdirs();

		// alice 只在SD卡，bob 只在内部存储，carol 两处都有（SD卡上的较新，密码已改）
		SQLiteDatabase db = oldUserDb(sdUser);
		db.execSQL("INSERT INTO ucgamesdktableuser (username, password, autologin, lastlogin) VALUES (?,?,1,3000),(?,?,0,5000)",
				new Object[] { "alice", Md5Util.encrypt("a-pw", ""), "carol", Md5Util.encrypt("c-new", "") });
		db.close();
		db = oldUserDb(inUser);
		db.execSQL("INSERT INTO ucgamesdktableuser (username, password, autologin, lastlogin) VALUES (?,?,1,4000),(?,?,0,1000)",
				new Object[] { "bob", Md5Util.encrypt("b-pw", ""), "carol", Md5Util.encrypt("c-old", "") });
		db.close();
		// 版本1：明文密码；版本2：多了updatepwdflag和gameid，只迁移本游戏（gameId 2）的账号
		db = SQLiteDatabase.openOrCreateDatabase(inGame, null);
		db.execSQL("CREATE TABLE ucgamesdkgameaacount (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT,"
				+ " lastlogin INTEGER, autologin INTEGER, bindeducid TEXT)");
		db.execSQL("INSERT INTO ucgamesdkgameaacount (username, password, lastlogin, autologin, bindeducid) VALUES ('g1','g1-pw',2000,1,'alice')");
		db.setVersion(1);
		db.close();
		db = SQLiteDatabase.openOrCreateDatabase(sdGame, null);
		db.execSQL("CREATE TABLE ucgamesdkgameaacount (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT,"
				+ " lastlogin INTEGER, autologin INTEGER, bindeducid TEXT, updatepwdflag INTEGER, gameid INTEGER)");
		db.execSQL("INSERT INTO ucgamesdkgameaacount (username, password, lastlogin, autologin, bindeducid, updatepwdflag, gameid)"
				+ " VALUES ('g2','g2-pw',6000,1,'bob',1,2),('other','x',7000,1,'carol',0,9)");
		db.setVersion(2);
		db.close();

		TestEnv.Calls<String> init = TestEnv.init();
		assertEquals(0, (int) init.codes.get(0));

		UcidHistoryDao dao = DaoFactory.getUcidHistoryDao();
		ArrayList<LoginRecord> all = dao.getAll();
		assertEquals("[carol, bob, alice]", TestEnv.accounts(all));
		assertEquals("c-new", all.get(0).getPassword());
		assertEquals("b-pw", AccountCtrl.getSavedPassword("bob", 0));
		assertEquals("a-pw", AccountCtrl.getSavedPassword("alice", 0));
		// 版本1的游戏账号绑定的UC账号为随机密码，版本2中改过密码的不是
		assertTrue(all.get(2).isRandomPassword());
		assertFalse(all.get(1).isRandomPassword());
		// 内部存储与SD卡同步
		assertEquals("[carol, bob, alice]", TestEnv.accounts(dao.loadAllHistories(0)));

		ArrayList<GameUserHistory> games = DaoFactory.getGameUserHistoryDao().findAll();
		assertEquals(2, games.size());
		assertEquals("g2", games.get(0).getAccount());
		assertEquals("bob", games.get(0).getBindedUcid());
		assertEquals("g2-pw", games.get(0).getPassword());
		assertEquals("g1-pw", AccountCtrl.getSavedPassword("g1", 1));

		assertFalse(sdUser.exists());
		assertFalse(inUser.exists());
		assertFalse(sdGame.exists());
		assertFalse(inGame.exists());
	}

	private static SQLiteDatabase oldUserDb(File file) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE ucgamesdktableuser (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT,"
				+ " autologin INTEGER, lastlogin INTEGER)");
		db.setVersion(1);
		return db;
	}
}
