package cn.uc.gamesdk.config.parser;

import cn.uc.gamesdk.common.Callback;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.db.rexproj.NodeTaskDao;
import cn.uc.gamesdk.db.rexproj.RexFileDao;
import cn.uc.gamesdk.db.rexproj.RexNodeDao;
import cn.uc.gamesdk.db.rexproj.RexProjDao;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.rex.RexDownloadInfo;
import cn.uc.gamesdk.model.rex.RexFileInfo;
import cn.uc.gamesdk.model.rex.RexNodeOperation;
import cn.uc.gamesdk.model.rex.RexProjectInfo;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.util.FileCallback;
import cn.uc.gamesdk.util.FileUtil;
import cn.uc.gamesdk.util.IoUtil;
import cn.uc.gamesdk.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 资源更新应用：解压已下载的节点更新包到资源项目，执行节点任务（新增、更新、删除），切换有效项目
 */
public class AssetInitializer {
	/** 日志标签 */
	public static final String TAG = "UIRexUnzip";

	/** 是否有已下载、待解压的资源更新 */
	public static volatile boolean unzipPending = false;

	/** 解压锁，保证同一时刻只有一个解压过程 */
	private static final Object unzipLock = new Object();

	/**
	 * 检查是否有已下载、待解压的资源项目（state=2），同时刷新unzipPending
	 */
	public static boolean needsUnzip() {
		unzipPending = DaoFactory.getRexProjDao().findUpdateNeededRexProj() != null;
		return unzipPending;
	}

	/**
	 * 后台线程解压资源更新，结束后回调是否更新成功
	 *
	 * @param beUsingSDCard 是否使用sd卡
	 * @param done 回调(Boolean 是否更新成功)，可为null
	 */
	public static void startUnzip(final boolean beUsingSDCard, final Callback<Boolean> done) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isUpdateSucc = checkUnzip(beUsingSDCard);
				if (done != null) {
					done.callback(isUpdateSucc);
				}
			}
		}).start();
	}

	/**
	 * 同步初始化：执行一次强制的资源更新检查(更新频率0)，并应用下载的更新
	 *
	 * @param beUsingSDCard 是否使用sd卡
	 * @return 是否应用了更新
	 */
	public static boolean init(boolean beUsingSDCard) {
		RexProjectInfo validProj = DaoFactory.getRexProjDao().findCurValidRexProj(beUsingSDCard);
		if (validProj != null && RexController.rexUpdateEnable) {
			Logger2.update(TAG, "init", "同步初始化－执行强制更新检查");
			DownloadState.updateMatchCheck(beUsingSDCard, validProj, 0);
		}
		return checkUnzip(beUsingSDCard);
	}

	/**
	 * 退出SDK界面时执行：重置本次访问的状态，应用等待中的资源更新
	 */
	public static void reset() {
		if (!RexController.isDownloading()) {
			RexController.downloadUpdateFreq = -1;
			if (needsUnzip()) {
				checkUnzip(RexController.shouldUseSdCard());
			}
		}
	}

	/**
	 * 同步解压并应用已下载的资源更新
	 *
	 * @param beUsingSDCard 是否使用sd卡
	 * @return 是否更新成功（没有待解压的更新时返回false）
	 */
	public static boolean checkUnzip(boolean beUsingSDCard) {
		synchronized (unzipLock) {
			RexProjDao rexProjDao = DaoFactory.getRexProjDao();
			NodeTaskDao nodeTaskDao = DaoFactory.getNodeTaskDao();
			RexProjectInfo rexProj = rexProjDao.findUpdateNeededRexProj();
			if (rexProj == null) {
				unzipPending = false;
				return false;
			}
			Logger2.cost(TAG, "checkUnzip", "enter", "");
			ArrayList<RexNodeOperation> taskList = nodeTaskDao.findRexProjTasks(rexProj);
			boolean isUpdateSucc;
			try {
				isUpdateSucc = applyTasks(rexProj, taskList, beUsingSDCard);
			} catch (RuntimeException e) {
				Logger2.warn(TAG, "checkUnzip", "资源更新异常：" + e);
				isUpdateSucc = false;
			}
			if (isUpdateSucc) {
				String rexProjPath = RexProjConfCtrl.getRexProjPath(rexProj.getRexProjNbr(), beUsingSDCard);
				rexProj.setValid(true);
				rexProj.setState(RexProjectInfo.STATE_NEW);
				rexProj.setUsingSD(beUsingSDCard);
				rexProj.setLastModified(FileUtil.lastModified(rexProjPath));
				rexProjDao.saveOrUpdate(rexProj);
				removeOtherRexProjs(rexProj);
				nodeTaskDao.deleteAll();
				deleteTempFiles(taskList);
				SdkPreference.setRexProjDirSize(FileUtil.getDirectorySize(rexProjPath));
				RexController.rexReady = true;
				Logger2.update(TAG, "checkUnzip", "资源更新－更新成功，资源项目＝" + rexProj.getRexProjNbr());
			} else {
				Logger2.update(TAG, "checkUnzip", "资源更新－更新失败，清空资源，使用assets资源");
				deleteTempFiles(taskList);
				RexController.clearRexData(beUsingSDCard);
			}
			unzipPending = false;
			RexProjConfCtrl.initUIHtmlEntryConf();
			Logger2.cost(TAG, "checkUnzip", "cost", "");
			return isUpdateSucc;
		}
	}

	/**
	 * 执行项目的全部节点任务
	 */
	private static boolean applyTasks(RexProjectInfo rexProj, ArrayList<RexNodeOperation> taskList, boolean beUsingSDCard) {
		RexNodeDao rexNodeDao = DaoFactory.getRexNodeDao();
		RexFileDao rexFileDao = DaoFactory.getRexFileDao();
		String rexProjPath = RexProjConfCtrl.getRexProjPath(rexProj.getRexProjNbr(), beUsingSDCard);
		long rexProjId = rexProj.getId();

		Iterator<RexNodeOperation> iterator = taskList.iterator();
		while (iterator.hasNext()) {
			RexNodeOperation task = iterator.next();
			String rexNodeNbr = task.getRexNodeNbr();
			String rexNodePath = rexProjPath + File.separator + rexNodeNbr;
			Logger2.update(TAG, "applyTasks", "资源更新－节点任务：" + task.getOper() + ", 节点代码＝" + rexNodeNbr);

			// 删除旧节点的文件与记录（更新和删除时存在）
			RexDownloadInfo oldNode = rexNodeDao.findRexNode(rexProjId, rexNodeNbr);
			if (oldNode != null) {
				rexFileDao.deleteByRexNodeId(oldNode.getId());
				rexNodeDao.delete(oldNode);
			}
			FileUtil.deleteRecursively(rexNodePath);
			if (RexNodeOperation.OPER_DELETE.equals(task.getOper())) {
				continue;
			}

			// 新增或更新：解压更新包到节点目录
			final ArrayList<File> fileList = new ArrayList<File>();
			new File(rexNodePath).mkdirs();
			if (StringUtils.isNotEmpty(task.getDownPath())) {
				InputStream in = null;
				try {
					in = new FileInputStream(task.getDownPath());
					boolean isUnzipSucc = FileUtil.unzipStream(in, rexNodePath, new FileCallback<File>() {
						@Override
						public void callback(File obj) {
							fileList.add(obj);
						}
					});
					if (!isUnzipSucc) {
						Logger2.update(TAG, "applyTasks", "资源更新－解压失败：" + task.getDownPath());
						return false;
					}
				} catch (IOException e) {
					Logger2.update(TAG, "applyTasks", "资源更新－更新包不存在：" + task.getDownPath());
					return false;
				} finally {
					IoUtil.closeQuietly(in);
				}
			}

			RexDownloadInfo rexNode = new RexDownloadInfo();
			rexNode.setRexProjId(rexProjId);
			rexNode.setRexNodeNbr(rexNodeNbr);
			rexNode.setVersion(task.getNewVer());
			rexNode.setEntry(task.getEntry());
			rexNode.setValid(true);
			rexNode.setLastModified(FileUtil.lastModified(rexNodePath));
			long rexNodeId = rexNodeDao.saveOrUpdate(rexNode);
			if (rexNodeId == -1L) {
				return false;
			}

			ArrayList<RexFileInfo> rexFileList = new ArrayList<RexFileInfo>();
			Iterator<File> fileIterator = fileList.iterator();
			while (fileIterator.hasNext()) {
				File file = fileIterator.next();
				RexFileInfo rexFile = new RexFileInfo();
				rexFile.setLastModified(file.lastModified());
				rexFile.setPath(file.getAbsolutePath());
				rexFile.setValid(true);
				rexFile.setRexNodeId(rexNodeId);
				rexFile.setRexFileName(file.getName());
				rexFileList.add(rexFile);
			}
			rexFileDao.saveAll(rexFileList);
		}
		return true;
	}

	/**
	 * 删除其它资源项目的目录和记录（全量更新为新项目时）
	 */
	private static void removeOtherRexProjs(RexProjectInfo rexProj) {
		RexProjDao rexProjDao = DaoFactory.getRexProjDao();
		RexNodeDao rexNodeDao = DaoFactory.getRexNodeDao();
		RexFileDao rexFileDao = DaoFactory.getRexFileDao();
		Iterator<RexProjectInfo> iterator = rexProjDao.findAllRexProj().iterator();
		while (iterator.hasNext()) {
			RexProjectInfo other = iterator.next();
			if (other.getId().equals(rexProj.getId())) {
				continue;
			}
			Logger2.update(TAG, "removeOtherRexProjs", "资源更新－删除旧资源项目＝" + other.getRexProjNbr());
			ArrayList<Long> rexNodeIds = new ArrayList<Long>();
			Iterator<RexDownloadInfo> nodeIterator = rexNodeDao.findProjNodes(other).iterator();
			while (nodeIterator.hasNext()) {
				rexNodeIds.add(nodeIterator.next().getId());
			}
			if (!rexNodeIds.isEmpty()) {
				rexFileDao.deleteByRexNodeIds(rexNodeIds);
			}
			ArrayList<Long> rexProjIds = new ArrayList<Long>();
			rexProjIds.add(other.getId());
			rexNodeDao.deleteByRexProjIds(rexProjIds);
			rexProjDao.deleteRexProj(other);
			if (!other.getRexProjNbr().equals(rexProj.getRexProjNbr())) {
				FileUtil.deleteRecursively(RexProjConfCtrl.getRexProjPath(other.getRexProjNbr(), other.isUsingSD()));
			}
		}
	}

	/**
	 * 删除下载的临时更新包
	 */
	private static void deleteTempFiles(ArrayList<RexNodeOperation> taskList) {
		Iterator<RexNodeOperation> iterator = taskList.iterator();
		while (iterator.hasNext()) {
			String downPath = iterator.next().getDownPath();
			if (StringUtils.isNotEmpty(downPath)) {
				new File(downPath).delete();
			}
		}
	}
}
