package cn.uc.gamesdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.stub.SdkServerStub;

/** 游客自动登录：用最后一次记住密码的UC账号登录 */
@RunWith(RobolectricTestRunner.class)
public class LoginGuestCtrlTest {
	private SdkServerStub stub;

	@Before
	public void setUp() throws Exception {
		stub = TestEnv.start(null);
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private List<Integer> loginGuest() {
		TestEnv.Calls<String> guest = new TestEnv.Calls<String>().register("loginGuest");
		LoginGuestCtrl.loginGuest();
		return guest.awaitCount(1).codes;
	}

	@Test
	public void logsLastRememberedAccountIn() throws Exception {
		stub.addAccount("gina", "g1");
		assertTrue(AccountCtrl.login("gina", "g1").isSuccess());
		AccountCtrl.logout();
		assertEquals(List.of(-801), loginGuest());
		assertTrue(GlobalVars.sessionToken.startsWith("sid"));
		assertEquals("gina", GlobalVars.account);
	}

	@Test
	public void staysGuestWithoutAccountOrWithWrongPassword() throws Exception {
		assertEquals(List.of(-800), loginGuest());
		assertTrue(GlobalVars.isGuest);

		stub.addAccount("hank", "h1");
		assertTrue(AccountCtrl.login("hank", "h1").isSuccess());
		stub.addAccount("hank", "changed elsewhere");
		assertEquals(List.of(-800), loginGuest());
		assertEquals("", SdkPreference.getLastLoginUcAccount());
	}
}
