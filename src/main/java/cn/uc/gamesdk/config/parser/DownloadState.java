/*
 * Checks the server for resource updates and downloads the changed node packages, turning each
 * change into a stored node task. updateMatchCheck sends the local project's node numbers and
 * versions to the "update.match.check" service. If the server answers with the same project
 * number, compareNodes builds an incremental plan; otherwise a new project row is saved and every
 * remote node becomes an add task. downloadAndSetNodes then fetches packages one by one through
 * downloadNode and saves the tasks only when every download succeeds. A static flag, guarded by
 * listenerLock, keeps a second check from starting while one runs, and a one-shot listener
 * receives the result.
 */
package cn.uc.gamesdk.config.parser;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.uc.gamesdk.common.Callback;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.db.rexproj.NodeTaskDao;
import cn.uc.gamesdk.db.rexproj.RexNodeDao;
import cn.uc.gamesdk.db.rexproj.RexProjDao;
import cn.uc.gamesdk.model.rex.RexDownloadInfo;
import cn.uc.gamesdk.model.rex.RexNodeOperation;
import cn.uc.gamesdk.model.rex.RexProjectInfo;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.params.ApiClient;
import cn.uc.gamesdk.params.RequestParams;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.params.UrlConfig;
import cn.uc.gamesdk.updatematch.UpdateMatchCheckData;
import cn.uc.gamesdk.updatematch.UpdateMatchCheckNodesData;
import cn.uc.gamesdk.updatematch.UpdateMatchDownData;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.net.HttpDownloader;
import cn.uc.gamesdk.crypto.Md5Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载状态管理
 */
public class DownloadState {

	public static final String TAG = "UIRexDownload";
	/**
	 * True from the moment a check is admitted until its finally block ends; read and written only
	 * while holding listenerLock.
	 */
	protected static boolean downloading = false;
	/**
	 * Held for the whole body of a check, so check bodies never overlap even apart from the
	 * downloading flag.
	 */
	private static final Object stateLock = new Object();
	/**
	 * One-shot result listener: it is called once with the outcome of the current check and then
	 * cleared, so each wait needs its own listener.
	 */
	protected static Callback<Boolean> downloadListener = null;
	/**
	 * Guards both downloading and downloadListener, so setting a listener and finishing a check
	 * cannot interleave.
	 */
	public static final Object listenerLock = new Object();

	/**
	 * 更新资源，结束时通知下载回调
	 *
	 * @param beUsingSDCard
	 *            true使用sd卡，false内置存储
	 * @param checkRexProj
	 *            待比较的本地资源项目，可为null
	 * @return true下载成功，false下载失败
	 */
	protected static boolean updateMatchCheck(boolean beUsingSDCard,
			RexProjectInfo checkRexProj) {
		// Passes -1 as updateFreq; that value is stored in RexController.downloadUpdateFreq
		// unchanged.
		return updateMatchCheck(beUsingSDCard, checkRexProj, -1);
	}

	/**
	 * Returns true only when packages were downloaded and their tasks saved; a skipped run, a
	 * failed request, bad JSON, a failed API fit check or an unchanged node set all give false.
	 */
	protected static boolean updateMatchCheck(boolean beUsingSDCard,
			RexProjectInfo checkRexProj, int updateFreq) {

		// 检查有没有有更新的资源项目
		RexProjDao rexProjDao = DaoFactory.getRexProjDao();
		synchronized (listenerLock) {
			// Test and set happen under one lock so two callers cannot both pass; a check is also
			// refused while the project DAO reports a project through findUpdateNeededRexProj.
			if (downloading || (rexProjDao.findUpdateNeededRexProj() != null)) {
				Logger2.update(TAG, "updateMatchCheck",
						"检查下载－资源已在下载或有更新节点，不执行资源下载请求");
				return false;
			}
			downloading = true;
		}
		synchronized (stateLock) {
			boolean isDownloadSucc = false;

			try {
			// Stored before any network work, so it is set even when the request then fails.
			RexController.downloadUpdateFreq = updateFreq;
			String checkProjNbr = null;
			UpdateMatchCheckData checkData = new UpdateMatchCheckData();// 传递给sdkserver的data数据

			// 检查下载
			RexNodeDao rexNodeDao = null;
			ArrayList<RexDownloadInfo> checkValidNodes = null;

			if (checkRexProj != null) {
				checkProjNbr = checkRexProj.getRexProjNbr();
				// 有待比较资源项目，获取其下的有效资源节点
				rexNodeDao = DaoFactory.getRexNodeDao();
				// The local node number/version pairs form the request body, so the server can
				// answer with what differs from this set.
				checkValidNodes = rexNodeDao.findProjValidNodes(checkRexProj);
				Iterator<RexDownloadInfo> iterator = checkValidNodes.iterator();
				ArrayList<UpdateMatchCheckNodesData> nodeList = new ArrayList<UpdateMatchCheckNodesData>();
				while (iterator.hasNext()) {
					RexDownloadInfo rexNode = iterator.next();
					UpdateMatchCheckNodesData data = new UpdateMatchCheckNodesData();
					data.setNbr(rexNode.getRexNodeNbr());
					data.setVer(rexNode.getVersion());
					nodeList.add(data);
				}
				checkData.setNodes(nodeList);
				checkData.setProjectNbr(checkRexProj.getRexProjNbr());
			} else {
				Logger2.update(TAG, "updateMatchCheck",
						"检查下载－本地不存在有效项目， checkRexProj＝null");
				// Without a local project the project number is empty and checkProjNbr stays null,
				// so a successful reply always takes the full-download branch below.
				checkData.setProjectNbr("");
				checkData.setNodes(null);
			}

			Logger2.update(TAG, "updateMatchCheck",
					"检查下载－请求sdkserver,service=update.match.check的data数据"
							+ checkData.toJsonObject().toString());
			// 请求资源项目资源节点文件的下载信息，
			SdkResponse response = ApiClient.request("update.match.check", checkData);
			Logger2.update(TAG, "updateMatchCheck",
					"检查下载－请求sdkserver,service=update.match.check的响应="
							+ response.toJsonString());
			if (response.isSuccess()) {

				// The data of a successful response is treated as a JSON object holding projectNbr
				// and a nodes array.
				JSONObject dataJsonObj = (JSONObject) response.getData();
				// 获取返回资源信息数据，与本地资源比较
				String remoteProjectNbr = null; // 远端资源项目代码
				JSONArray nodesJsonArr = null;
				ArrayList<RexDownloadInfo> remoteRexNodeList = null;
				try {
					remoteProjectNbr = dataJsonObj.getString("projectNbr");
					nodesJsonArr = dataJsonObj.getJSONArray("nodes");
					// 解析资源节点列表到RexNode列表
					remoteRexNodeList = parseNodes(nodesJsonArr);

					// A matching project number means an incremental update against the local
					// valid nodes; any other number, or no local project, means the whole remote
					// node list is downloaded as a new project.
					if ((checkProjNbr != null)
							&& (checkProjNbr.equals(remoteProjectNbr))) {
						// 资源项目代码一致，比较节点
						Logger2.update(TAG, "updateMatchCheck", "检查下载－资源项目代码一致，资源项目代码＝"
								+ checkProjNbr + "，进行节点比对");
						isDownloadSucc = compareNodes(checkRexProj,
								checkValidNodes, remoteRexNodeList);
					} else {
						// 新的资源项目
						Logger2.update(TAG, "updateMatchCheck",
								"检查下载－项目代码不一致，是新的资源项目，老项目代码＝" + checkProjNbr
										+ "新项目代码＝" + remoteProjectNbr);

						RexProjectInfo rexProj = new RexProjectInfo();
						rexProj.setRexProjNbr(remoteProjectNbr);
						rexProj.setValid(false);
						rexProj.setState(RexProjectInfo.STATE_NEW);
						rexProj.setUsingSD(beUsingSDCard);
						// The project row is saved as invalid and STATE_NEW before any download so
						// that its id can be put on each task; downloadAndSetNodes later saves it
						// again as STATE_DOWNLOADED.
						long rexProjId = rexProjDao.saveOrUpdate(rexProj);
						// 检查下载项目,遍历远端资源节点，全做新节点，全量下载
						Iterator<RexDownloadInfo> remoteIterator = remoteRexNodeList
								.iterator();
						ArrayList<RexNodeOperation> taskList = new ArrayList<RexNodeOperation>();
						while (remoteIterator.hasNext()) {
							RexDownloadInfo remoteRexNode = remoteIterator
									.next();
							// 设置节点下载路径
							String downFilePath = RexProjConfCtrl
									.getRexNodeTempPath(remoteRexNode);
							// Packages go to a temporary path first; the path is stored on both
							// the node and its task so the task records where the file was placed.
							remoteRexNode.setDownPath(downFilePath);
							// 构建资源节点任务，待下载成功后保存数据库
							RexNodeOperation rexNodeTask = new RexNodeOperation();
							rexNodeTask.setRexProjId(rexProjId);
							rexNodeTask.setRexNodeNbr(remoteRexNode
									.getRexNodeNbr());
							rexNodeTask.setDownPath(downFilePath);
							rexNodeTask.setEntry(remoteRexNode.getEntry());
							rexNodeTask.setNewVer(remoteRexNode.getVersion());
							rexNodeTask.setOper(RexNodeOperation.OPER_ADD);
							taskList.add(rexNodeTask);
						}
						// 检验资源节点中需要服务器api支持的节点支持情况
						if (!RexProjConfCtrl
								.isRexNodesFitClientApi(remoteRexNodeList)) {
							Logger2.update(TAG, "updateMatchCheck",
									"检查下载－全量更新包无法满足客户端api要求");
							isDownloadSucc = false;
						} else {
							isDownloadSucc = downloadAndSetNodes(rexProj,
									remoteRexNodeList, taskList);
						}
					}
				} catch (JSONException e) {
					// Covers a missing projectNbr or nodes key and any node missing a required
					// field; the result then stays false.
					Logger2.error(TAG, "updateMatchCheck", "json",
							dataJsonObj.toString(), null, 62);
				}
			} else {
				Logger2.update(TAG, "updateMatchCheck", "检查下载－请求失败, 消息＝"
						+ response.getMessage());
			}
			} finally {
			// 结束下载过程
			synchronized (listenerLock) {
				Logger2.debug(TAG, "updateMatchCheck", "检查下载－下载回调通知结果 = "
						+ isDownloadSucc);
				downloading = false;
				if (downloadListener != null) {
					downloadListener.callback(isDownloadSucc);
					downloadListener = null;
				}
			}
			}

			// Reached only when the body returns normally, and then records the time whether or
			// not the check succeeded.
			SdkPreference.setRexLastUpdateTime(System.currentTimeMillis());
			return isDownloadSucc;
		}
	}

	/**
	 * 从JSONArray中解析出RexNode列表
	 * 
	 * @param nodesJsonArr
	 * @return
	 * @throws JSONException
	 */
	private static ArrayList<RexDownloadInfo> parseNodes(JSONArray nodesJsonArr)
			throws JSONException {
		// 保存远端资源信息
		ArrayList<RexDownloadInfo> rexNodeList = new ArrayList<RexDownloadInfo>();
		// Fields nbr, ver, entry and file are required and getString throws when one is absent;
		// downKey is read with optString, so its absence does not fail the parse.
		int len = nodesJsonArr.length();
		// 遍历节点信息数组
		for (int i = 0; i < len; i++) {
			JSONObject nodeJsonObj = nodesJsonArr.getJSONObject(i);
			String nbr = nodeJsonObj.getString("nbr");
			String ver = nodeJsonObj.getString("ver");
			String entry = nodeJsonObj.getString("entry");
			String file = nodeJsonObj.getString("file");
			RexDownloadInfo rexNode = new RexDownloadInfo();
			rexNode.setRexNodeNbr(nbr);
			rexNode.setVersion(ver);
			rexNode.setEntry(entry);
			rexNode.setFile(file);
			rexNode.setDownKey(nodeJsonObj.optString("downKey"));
			rexNodeList.add(rexNode);
		}
		return rexNodeList;
	}

	/**
	 * Downloads the nodes in list order and stops at the first failure. With an empty list the
	 * loop does not run and the result is true, which is how a delete-only plan still gets its
	 * tasks saved.
	 */
	private static boolean downloadAndSetNodes(RexProjectInfo rexProj,
			ArrayList<RexDownloadInfo> downloadingNodes,
			ArrayList<RexNodeOperation> taskList) {
		// 遍历下载列表逐个下载，失败则中止
		boolean isDownloadSucc = true;
		Iterator<RexDownloadInfo> dIterator = downloadingNodes.iterator();// 远端节点列表迭代器
		while (dIterator.hasNext()) {
			RexDownloadInfo rexNode = dIterator.next();
			isDownloadSucc = downloadNode(rexNode);
			if (isDownloadSucc) {
				// 成功不处理，写日志
				Logger2.update(TAG, "downloadAndSetNodes", "检查下载－节点下载成功，节点代码＝"
						+ rexNode.getRexNodeNbr());
			} else {
				// 失败
				Logger2.update(TAG, "downloadAndSetNodes", "检查下载－节点下载失败，节点代码＝"
						+ rexNode.getRexNodeNbr());
				break;
			}
		}

		// On success every task is saved and the project is marked downloaded; on failure
		// deleteAll is called on the task DAO, which clears all stored tasks, not only this
		// plan's.
		NodeTaskDao rexNodeTaskdao = DaoFactory.getNodeTaskDao();
		// 下载完成，如果状态是成功，则保存task，状态失败，则清空task
		if (isDownloadSucc) {
			Logger2.update(TAG, "downloadAndSetNodes", "检查下载－全部节点下载完成，保存节点任务");
			// 保存每个节点
			Iterator<RexNodeOperation> taskIterator = taskList.iterator();
			while (taskIterator.hasNext()) {
				RexNodeOperation rexNodeTask = taskIterator.next();
				Logger2.update(TAG, "downloadAndSetNodes",
						"检查下载－保存节点任务 rexnodenbr＝"
								+ rexNodeTask.getRexNodeNbr() + ", rex_proj_id="
								+ rexNodeTask.getRexProjId());
				rexNodeTaskdao.saveOrUpdate(rexNodeTask);
			}
			// 保存成功状态项目
			RexProjDao rexProjDao = DaoFactory.getRexProjDao();
			rexProj.setState(RexProjectInfo.STATE_DOWNLOADED);
			rexProjDao.saveOrUpdate(rexProj);
			// Set only after tasks and project state are saved, so the flag is raised only for a
			// completed download.
			AssetInitializer.unzipPending = true;
		} else {
			Logger2.update(TAG, "downloadAndSetNodes", "检查下载－部分节点下载失败，清空节点任务");
			// 清空task
			rexNodeTaskdao.deleteAll();
		}
		return isDownloadSucc;
	}

	/**
	 * 资源节点对比，有新增、更新和删除
	 * 
	 * @param curRexNodeList
	 *            待对比本地节点列表
	 * @param remoteRexNodeList
	 *            比对或参考节点列表，远程资源
	 * @return
	 */
	private static boolean compareNodes(RexProjectInfo curRexProj,
			ArrayList<RexDownloadInfo> curRexNodeList,
			ArrayList<RexDownloadInfo> remoteRexNodeList) {

		// Keys are node numbers. Example: local {a:1, b:2} and remote {b:3, c:1} give the union
		// {a, b, c}: a becomes a delete task, b an update task and download, c an add task and
		// download.
		HashMap<String, RexDownloadInfo> curRexNodeMap = toNodeMap(curRexNodeList);
		HashMap<String, RexDownloadInfo> remoteRexNodeMap = toNodeMap(remoteRexNodeList);
		Set<String> allKeySet = new HashSet<String>(curRexNodeMap.keySet());
		allKeySet.addAll(remoteRexNodeMap.keySet());
		Iterator<String> iterator = allKeySet.iterator();

		// 保存待下载节点集合
		ArrayList<RexDownloadInfo> downloadingNodes = new ArrayList<RexDownloadInfo>();
		// 删除节点集合
		ArrayList<RexDownloadInfo> deleteNodes = new ArrayList<RexDownloadInfo>();// 暂时未处理
		// 节点任务列表，待下载成功后保存数据库
		ArrayList<RexNodeOperation> taskList = new ArrayList<RexNodeOperation>();
		// Holds the remote nodes the project will have after the plan is applied (added, updated
		// and unchanged ones, not deleted ones); it is what the API fit check is run on.
		ArrayList<RexDownloadInfo> preUpdatedRexNodeList = new ArrayList<RexDownloadInfo>();

		while (iterator.hasNext()) {
			String nodeNbr = iterator.next();
			RexDownloadInfo curRexNode = curRexNodeMap.get(nodeNbr);
			RexDownloadInfo remoteRexNode = remoteRexNodeMap.get(nodeNbr);
			// A key from the union is missing from at most one map, so remoteRexNode is non-null
			// in this branch and curRexNode is non-null in the next.
			if (curRexNode == null) {
				Logger2.update(TAG, "updateMatchCheck",
						"检查下载－资源节点比对，本地没有的节点：" + remoteRexNode.getRexNodeNbr());
				// 本地没有的节点，需要下载
				// 保存待下载的远程节点信息
				downloadingNodes.add(remoteRexNode);
				// 设置节点下载路径
				String downPath = RexProjConfCtrl
						.getRexNodeTempPath(remoteRexNode);
				remoteRexNode.setDownPath(downPath);
				preUpdatedRexNodeList.add(remoteRexNode);
				// 构建资源节点任务，待下载成功后保存数据库
				RexNodeOperation rexNodeTask = new RexNodeOperation();
				rexNodeTask.setRexProjId(curRexProj.getId());
				rexNodeTask.setRexNodeNbr(nodeNbr);
				rexNodeTask.setEntry(remoteRexNode.getEntry());
				rexNodeTask.setDownPath(downPath);
				rexNodeTask.setNewVer(remoteRexNode.getVersion());
				rexNodeTask.setOper(RexNodeOperation.OPER_ADD);
				taskList.add(rexNodeTask);
			} else if (remoteRexNode == null) {
				// 删除的节点
				deleteNodes.add(curRexNode);
				// 构建资源节点任务，待下载成功后保存数据库
				RexNodeOperation rexNodeTask = new RexNodeOperation();
				rexNodeTask.setRexProjId(curRexProj.getId());
				rexNodeTask.setRexNodeNbr(nodeNbr);
				// Delete tasks carry no path, entry or version and need no download; they are
				// saved along with the rest only if every download succeeds.
				rexNodeTask.setOper(RexNodeOperation.OPER_DELETE);
				taskList.add(rexNodeTask);
				Logger2.update(TAG, "updateMatchCheck",
						"检查下载－资源节点比对，要删除的节点：" + curRexNode.getRexNodeNbr());

			} else if (!(curRexNode.getVersion().equals(remoteRexNode
					.getVersion()))) {
				// 节点版本不一致，需下载更新
				// 保存待下载的远程节点信息
				// 设置节点下载路径
				String downPath = RexProjConfCtrl
						.getRexNodeTempPath(remoteRexNode);
				remoteRexNode.setDownPath(downPath);
				downloadingNodes.add(remoteRexNode);
				preUpdatedRexNodeList.add(remoteRexNode);
				// 构建资源节点任务，待下载成功后保存数据库
				RexNodeOperation rexNodeTask = new RexNodeOperation();
				rexNodeTask.setRexProjId(curRexProj.getId());
				rexNodeTask.setEntry(remoteRexNode.getEntry());
				rexNodeTask.setRexNodeNbr(nodeNbr);
				rexNodeTask.setDownPath(downPath);
				rexNodeTask.setNewVer(remoteRexNode.getVersion());
				rexNodeTask.setOper(RexNodeOperation.OPER_UPDATE);
				// 任务集合
				taskList.add(rexNodeTask);
				Logger2.update(TAG, "updateMatchCheck",
						"检查下载－资源节点比对，节点（代码＝" + curRexNode.getRexNodeNbr()
								+ "）版本不一致：老＝" + curRexNode.getVersion() + ", 新＝"
								+ remoteRexNode.getVersion());

			} else {
				// 节点一致
				preUpdatedRexNodeList.add(remoteRexNode);
			}

		}
		// False is returned when nothing changed, so an up-to-date project reports the same result
		// as a failed one.
		boolean isDownloadSucc = false;
		// 节点比对结束，下载需要下载的节点
		if (taskList.size() > 0) {
			// The API fit check is skipped when there are no tasks.
			if (!RexProjConfCtrl.isRexNodesFitClientApi(preUpdatedRexNodeList)) { // preUpdatedRexNodeList:增量更新包执行完后的节点列表
				Logger2.update(TAG, "updateMatchCheck",
						"检查下载－增量更新包无法满足客户端api要求");
				isDownloadSucc = false;
			} else {
				isDownloadSucc = downloadAndSetNodes(curRexProj,
						downloadingNodes, taskList);
			}
		} else {
			Logger2.update(TAG, "updateMatchCheck", "检查下载－资源节点比对，节点版本一致，不再下载");
			isDownloadSucc = false;
		}
		return isDownloadSucc;
	}

	/**
	 * 单个资源节点下载
	 * 
	 * @param rexNode
	 *            资源节点
	 * @return
	 */
	private static boolean downloadNode(RexDownloadInfo rexNode) {
		// 构造下载更新包的sdkserver请求，并设置请求参数
		UpdateMatchDownData downData = new UpdateMatchDownData();// 传递给sdkserver的data数据
		downData.setFile(rexNode.getFile());
		downData.setDownKey(rexNode.getDownKey());

		RequestParams requestParams = new RequestParams("update.package.down");
		requestParams.setData(downData);

		// The handler runs on the main thread and only logs download events; returning false
		// leaves the message for the Handler's own handleMessage.
		Handler downloadHandler = new Handler(Looper.getMainLooper(),
				new Handler.Callback() {
					public boolean handleMessage(Message message) {
						switch (message.what) {
						case HttpDownloader.MSG_START:
							Logger2.update(TAG, "updatePackageDown",
									"更新包下载－下载开始，下载文件大小＝"
											+ message.obj);
							break;
						case HttpDownloader.MSG_PROGRESS:
							break;
						case HttpDownloader.MSG_SUCCESS:
							Logger2.update(TAG, "updatePackageDown",
									"更新包下载－下载成功");
							break;
						default:
							Logger2.update(TAG, "updatePackageDown",
									"更新包下载－下载出错");

						}
						return false;
					}
				});

		Logger2.update(TAG, "updatePackageDown", "更新包下载－发起请求＝"
				+ requestParams.toString());
		HttpDownloader httpDown = new HttpDownloader();
		// 获取本地节点临时路径，因为要整个项目下载完成后，才保存到数据库并设置路径，所以这里保存临时目录
		String downPath = rexNode.getDownPath();
		// 获取文件名称
		String fileName = rexNode.getFile();
		boolean ret = false;
		if (StringUtils.isEmpty(fileName)) {
			return true;
		} else {
			if (downPath == null) {
				Logger2.update(TAG, "updatePackageDown", "下载路径或者文件名为空downPath＝"
						+ downPath + ", filename=" + fileName);
				ret = false;
			} else {
				// 截取路径中的目录
				int indexFileSep = downPath.lastIndexOf(File.separator);
				if (indexFileSep == -1) {
					ret = false;
				} else {
					String downDir = downPath.substring(0, indexFileSep);
					Logger2.update(TAG, "updatePackageDown",
							"下载路径或者文件名downPath＝" + downPath + ", filename="
									+ fileName);
					// A file name such as "../x.zip" resolves outside downDir and is refused
					// before any request is made.
					if (!isInsideDir(downDir, fileName)) {
						Logger2.update(TAG, "updatePackageDown",
								"下载文件名不在下载目录内, filename=" + fileName);
						ret = false;
					} else {
						// The second argument is the MD5 of the request parameters' text.
						ret = httpDown.download(UrlConfig.getServiceUrl("update.package.down"),
								Md5Util.encode(requestParams.toString()),
								downloadHandler, downDir, fileName);
					}
				}
			}
		}
		return ret;

	}

	/**
	 * Both paths are made canonical, so ".." parts and links are resolved before comparing; an
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String name) {
		try {
			File base = new File(dir).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			String basePath = base.getPath();
			// The separator is appended so that "/a/b" does not accept "/a/bc/f"; a name that
			// resolves to the directory itself, such as ".", does not start with "/a/b/" and is
			// refused.
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return target.getPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 将资源节点列表转换成Map类型
	 * 
	 * @param nodeList
	 * @return
	 */
	private static HashMap<String, RexDownloadInfo> toNodeMap(
			ArrayList<RexDownloadInfo> nodeList) {
		// A null list gives an empty map, so a missing local node list makes every remote node an
		// add. With duplicate node numbers the later entry replaces the earlier one.
		HashMap<String, RexDownloadInfo> map;
		if (nodeList != null) {
			map = new HashMap<String, RexDownloadInfo>(4);
			Iterator<RexDownloadInfo> iterator = nodeList.iterator();
			while (iterator.hasNext()) {
				RexDownloadInfo tmpRexNode = iterator.next();
				map.put(tmpRexNode.getRexNodeNbr(), tmpRexNode);
			}
		} else {
			map = new HashMap<String, RexDownloadInfo>(0);
		}
		return map;

	}

}
