package cn.uc.gamesdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;

/** 游戏上报区服与角色，支付时缺省使用该角色 */
@RunWith(RobolectricTestRunner.class)
public class RoleCtrlTest {

	@Test
	public void validRoleIsKeptAndFillsPayment() {
		GlobalVars.gameParamInfo = new GameParamInfo();
		StringBuilder err = new StringBuilder();
		assertTrue(RoleCtrl.validateRole("一区", "r1", "勇者", err));
		assertEquals("", err.toString());
		assertEquals("一区", GlobalVars.gameParamInfo.getServerName());

		PaymentInfo pay = new PaymentInfo();
		RoleCtrl.fillDefaultRole(pay);
		assertEquals("r1", pay.getRoleId());
		assertEquals("勇者", pay.getRoleName());
		pay.setRoleId("own");
		pay.setRoleName("自己");
		RoleCtrl.fillDefaultRole(pay);
		assertEquals("own", pay.getRoleId());
		assertEquals("自己", pay.getRoleName());
	}

	@Test
	public void invalidRoleGivesErrorText() {
		GlobalVars.gameParamInfo = new GameParamInfo();
		StringBuilder err = new StringBuilder();
		assertFalse(RoleCtrl.validateRole("", "r1", "勇者", err));
		assertEquals("zoneName无效,CP传入的ZoneName为 空串 \n", err.toString());
		err.setLength(0);
		assertFalse(RoleCtrl.validateRole(null, null, "勇者", err));
		assertEquals("zoneName无效,CP传入的ZoneName为null\nroleId无效,CP传入的roleId为null\n", err.toString());
	}
}
