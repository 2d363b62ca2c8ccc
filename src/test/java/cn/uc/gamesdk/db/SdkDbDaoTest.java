package cn.uc.gamesdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Queue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.d.cmccauth.CmccAuthDao;
import cn.uc.gamesdk.db.notification.NotificationInfoDao;
import cn.uc.gamesdk.db.rexproj.RexProjDao;
import cn.uc.gamesdk.model.AutoLoginInfo;
import cn.uc.gamesdk.model.KulInfo;
import cn.uc.gamesdk.model.NotificationInfo;
import cn.uc.gamesdk.model.rex.RexProjectInfo;

/** SDK数据库上的DAO：提示、移动鉴权信息、资源项目的行写入后按各自条件读回 */
@RunWith(RobolectricTestRunner.class)
public class SdkDbDaoTest {

	@Before
	public void setUp() {
		GlobalVars.appContext = RuntimeEnvironment.getApplication();
	}

	/** 按IMSI保存、读回（全部列，含延时两列）、更新；IMSI带引号也能更新 */
	@Test
	public void cmccAuthRowsByImsi() {
		CmccAuthDao dao = DaoFactory.getCmccAuthDao();
		KulInfo info = new KulInfo();
		info.setImsi("46000'1");
		info.setMobileNum("13800000000");
		info.setKValue("k");
		info.setUValue("u");
		info.setLValue("l");
		info.setDelayDown(3);
		info.setDelayLogin(9);
		info.setDownUrl("http://down");
		info.setReferUrl("http://refer");
		assertEquals(true, dao.saveAuthInfo(info));

		KulInfo read = dao.getAuthInfo("46000'1");
		assertEquals("13800000000", read.getMobileNum());
		assertEquals("k|u|l", read.getKValue() + "|" + read.getUValue() + "|" + read.getLValue());
		assertEquals(3, read.getDelayDown());
		assertEquals(9, read.getDelayLogin());
		assertEquals("http://down", read.getDownUrl());

		info.setMobileNum("13900000000");
		assertEquals(1, dao.updateAuthInfo(info));
		assertEquals("13900000000", dao.getAuthInfo("46000'1").getMobileNum());
		assertNull(dao.getAuthInfo("46001"));
	}

	/** 已有的消息不重复插入；读取时清除过期的，只取当前账号已开始的，按优先级排序；可按id删除 */
	@Test
	public void tipsRowsForCurrentUser() {
		GlobalVars.ucid = 7;
		long now = System.currentTimeMillis();
		NotificationInfoDao dao = new NotificationInfoDao();
		NotificationInfo a = tip(1, 2, 7, now - 1000, now + 60000);
		dao.insertNotificationInfos(Arrays.asList(a, tip(2, 1, 7, now - 1000, now + 60000),
				tip(3, 0, 7, now - 2000, now - 1000), tip(4, 0, 7, now + 60000, now + 120000),
				tip(5, 0, 8, now - 1000, now + 60000)));
		dao.insertNotificationInfos(Arrays.asList(a));

		Queue<NotificationInfo> queue = dao.readNotificationInfos();
		assertEquals(2, queue.size());
		NotificationInfo first = queue.poll();
		assertEquals(2, first.getMsgId());
		assertEquals(1, queue.poll().getMsgId());

		dao.removeNotificationInfo(first.getId());
		queue = dao.readNotificationInfos();
		assertEquals(1, queue.size());
		assertEquals(1, queue.peek().getMsgId());
	}

	/** 项目按(编号, 是否SD卡)新增或更新；每种存储只有一个有效项目 */
	@Test
	public void rexProjRowsPerStorage() {
		RexProjDao dao = DaoFactory.getRexProjDao();
		RexProjectInfo sdOld = proj("p1", true, 1);
		dao.saveOrUpdate(sdOld);
		dao.saveOrUpdate(proj("p1", false, 1));
		RexProjectInfo sdNew = proj("p2", true, 1);
		long id = dao.saveOrUpdate(sdNew);

		assertEquals("p2", dao.findCurValidRexProj(true).getRexProjNbr());
		assertEquals("p1", dao.findCurValidRexProj(false).getRexProjNbr());
		assertNull(dao.findUpdateNeededRexProj());

		sdNew.setState(RexProjectInfo.STATE_DOWNLOADED);
		assertEquals(id, (long) dao.saveOrUpdate(sdNew));
		ArrayList<RexProjectInfo> all = dao.findAllRexProj();
		assertEquals(3, all.size());
		assertEquals(id, (long) dao.findUpdateNeededRexProj().getId());
	}

	/** 1.x账号库：没有密码的账号也能保存 */
	@Test
	public void oldAccountWithoutPassword() {
		AutoLoginInfo a = new AutoLoginInfo();
		a.setUsername("nopw");
		assertEquals(true, DaoFactory.getAccountHistoryDao().addAccount(a));
		assertEquals("", DaoFactory.getAccountHistoryDao().getAccounts().get(0).getPassword());
	}

	private static NotificationInfo tip(int msgId, int priority, int ucid, long start, long end) {
		NotificationInfo n = new NotificationInfo();
		n.setMsgId(msgId);
		n.setPriority(priority);
		n.setUcid(ucid);
		n.setStartTime(start);
		n.setEndTime(end);
		n.setContent("tip " + msgId);
		return n;
	}

	private static RexProjectInfo proj(String nbr, boolean sd, int state) {
		RexProjectInfo p = new RexProjectInfo();
		p.setRexProjNbr(nbr);
		p.setUsingSD(sd);
		p.setValid(true);
		p.setState(state);
		p.setLastModified(1L);
		return p;
	}
}
