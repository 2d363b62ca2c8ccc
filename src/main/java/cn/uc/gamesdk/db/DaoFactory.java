package cn.uc.gamesdk.db;

import cn.uc.gamesdk.d.cmccauth.CmccAuthDao;
import cn.uc.gamesdk.d.database.AccountHistoryDao;
import cn.uc.gamesdk.db.rexproj.NodeTaskDao;
import cn.uc.gamesdk.db.rexproj.RexFileDao;
import cn.uc.gamesdk.db.rexproj.RexNodeDao;
import cn.uc.gamesdk.db.rexproj.RexProjDao;

/**
 * DAO工厂，每种DAO只创建一个实例（首次使用时创建）
 */
public class DaoFactory {

	private static UcidHistoryDao ucidHistoryDao;
	private static AccountHistoryDao accountHistoryDao;
	private static GameUserHistoryDao gameUserHistoryDao;
	private static RexProjDao rexProjDao;
	private static RexNodeDao rexNodeDao;
	private static RexFileDao rexFileDao;
	private static NodeTaskDao nodeTaskDao;
	private static CmccAuthDao cmccAuthDao;

	/** UC账号登录历史 */
	public static synchronized UcidHistoryDao getUcidHistoryDao() {
		if (ucidHistoryDao == null) {
			ucidHistoryDao = new UcidHistoryDao();
		}
		return ucidHistoryDao;
	}

	/** 1.x版本的UC账号登录历史 */
	public static synchronized AccountHistoryDao getAccountHistoryDao() {
		if (accountHistoryDao == null) {
			accountHistoryDao = new AccountHistoryDao();
		}
		return accountHistoryDao;
	}

	/** 游戏账号登录历史 */
	public static synchronized GameUserHistoryDao getGameUserHistoryDao() {
		if (gameUserHistoryDao == null) {
			gameUserHistoryDao = new GameUserHistoryDao();
		}
		return gameUserHistoryDao;
	}

	public static synchronized RexProjDao getRexProjDao() {
		if (rexProjDao == null) {
			rexProjDao = new RexProjDao();
		}
		return rexProjDao;
	}

	public static synchronized RexNodeDao getRexNodeDao() {
		if (rexNodeDao == null) {
			rexNodeDao = new RexNodeDao();
		}
		return rexNodeDao;
	}

	public static synchronized RexFileDao getRexFileDao() {
		if (rexFileDao == null) {
			rexFileDao = new RexFileDao();
		}
		return rexFileDao;
	}

	public static synchronized NodeTaskDao getNodeTaskDao() {
		if (nodeTaskDao == null) {
			nodeTaskDao = new NodeTaskDao();
		}
		return nodeTaskDao;
	}

	/** 移动认证信息 */
	public static synchronized CmccAuthDao getCmccAuthDao() {
		if (cmccAuthDao == null) {
			cmccAuthDao = new CmccAuthDao();
		}
		return cmccAuthDao;
	}
}
