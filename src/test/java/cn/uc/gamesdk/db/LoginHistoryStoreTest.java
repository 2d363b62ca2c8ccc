package cn.uc.gamesdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.AccountCtrl;
import cn.uc.gamesdk.control.request.LoginRequest;
import cn.uc.gamesdk.crypto.Md5Util;
import cn.uc.gamesdk.model.GameUserHistory;
import cn.uc.gamesdk.model.LoginRecord;
import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.util.DataMigration;

/** 登录历史：登录时写入，初始化时在内部存储与SD卡间同步，供登录界面读取、计数和删除 */
@RunWith(RobolectricTestRunner.class)
public class LoginHistoryStoreTest {
	private SdkServerStub stub;

	@After
	public void stop() {
		if (stub != null) {
			stub.stop();
		}
	}

	@Test
	public void historyRoundTripAcrossBothStores() throws Exception {
		stub = TestEnv.start(null);
		UcidHistoryDao dao = DaoFactory.getUcidHistoryDao();
		assertTrue(dao.hasSdDatabase());
		// 上次运行时SD卡不可用，记录只在内部存储
		LoginRecord early = new LoginRecord();
		early.setAccount("early");
		early.setPassword(Md5Util.encrypt("e-pw", ""));
		early.setLastLoginTime(1000);
		dao.insertHistory(early, 0);
		stub.addAccount("first", "f-pw");
		stub.addAccount("second", "s-pw");
		stub.addAccount("gamer", "g-pw");
		assertTrue(AccountCtrl.login("first", "f-pw").isSuccess());
		Thread.sleep(5);
		assertTrue(AccountCtrl.login("second", "s-pw").isSuccess());
		LoginRequest game = new LoginRequest();
		game.setAccount("gamer");
		game.setPassword("g-pw");
		game.setAccountType(1);
		game.setRememberPassword(true);
		assertTrue(AccountCtrl.login(game).isSuccess());

		DataMigration.migrate(GlobalVars.appContext);
		ArrayList<LoginRecord> all = dao.getAll();
		assertEquals("[second, first, early]", TestEnv.accounts(all));
		assertEquals("s-pw", all.get(0).getPassword());
		assertEquals("e-pw", all.get(2).getPassword());
		assertEquals(2, all.get(0).getGameId());
		assertEquals(3, dao.count());
		assertEquals("[second, first, early]", TestEnv.accounts(dao.loadAllHistories(0)));

		LoginRecord gone = new LoginRecord();
		gone.setAccount("first");
		assertTrue(dao.delete(gone) > 0);
		new GameAccountSyncTask(GlobalVars.appContext).sync();
		assertEquals("[second, early]", TestEnv.accounts(dao.getAll()));
		assertEquals("[second, early]", TestEnv.accounts(dao.loadAllHistories(0)));
		assertEquals(2, dao.count());

		GameUserHistoryDao games = DaoFactory.getGameUserHistoryDao();
		ArrayList<GameUserHistory> list = games.findAll();
		assertEquals(1, list.size());
		assertEquals("g-pw", list.get(0).getPassword());
		assertEquals(1, games.delete(list.get(0)));
		assertEquals(0, games.count());
	}
}
