/*
 * Manages a UI resource project bundled in the app's assets. It copies the project into app
 * storage and records the project, its nodes and its files through four DAOs. On start it checks
 * whether stored copies are current and intact, and it starts network update checks.
 * checkInitialized inspects stored data and notifies uiListener. startAssetsCopy runs initTask in
 * the background, which copies assets through doAssetsUICopy and then installs an update-frequency
 * interceptor. When a frequency is reported, checkDownload passes the work to DownloadState on a
 * new thread. The static flag rexReady and DownloadState's downloading flag and listener are
 * shared by these threads, and clearRexData wipes the files and tables together and resets
 * rexReady.
 */
package cn.uc.gamesdk.config.parser;

import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.common.AsyncTask2;
import cn.uc.gamesdk.common.Callback;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.db.rexproj.NodeTaskDao;
import cn.uc.gamesdk.db.rexproj.RexFileDao;
import cn.uc.gamesdk.db.rexproj.RexNodeDao;
import cn.uc.gamesdk.db.rexproj.RexProjDao;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.rex.RexDownloadInfo;
import cn.uc.gamesdk.model.rex.RexFileInfo;
import cn.uc.gamesdk.model.rex.RexProjectInfo;
import cn.uc.gamesdk.params.ResultCallback;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.util.CommonUtil;
import cn.uc.gamesdk.util.FileCallback;
import cn.uc.gamesdk.util.FileUtil;
import cn.uc.gamesdk.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 项目资源控制器
 */
public class RexController {
    /** 日志标签 */
    public static final String TAG = "UIRexCtrl";
    
    /**
     * Initial capacity of the two node maps built in doAssetsUICopy, one keyed by node number to
     * copied files and one to saved record ids.
     */
    public static final int NODE_MAP_CAPACITY = 4;
    /** 空字符串常量 */
    public static final String EMPTY = "";
    /** 开发环境 */
    public static final String ENV_DEV = "dev";
    /** 测试环境 */
    public static final String ENV_TEST = "test";
    /** beta环境 */
    public static final String ENV_BETA = "beta";
    
    public static final String UI_URL_KEY = "ui_url_key";
    
    /** 一个小时的毫秒数 */
    private static final long ONE_HOUR_MILLIS = 60 * 60 * 1000;
    
    /** 资源控制器回调 */
    public static Callback<String> uiListener = null;
    
    public static int downloadUpdateFreq = -1;
    
    /** 是否开启资源初始化逻辑 */
    public static boolean rexInitEnable = true;
    
    /** 是否开启资源更新逻辑 */
    public static boolean rexUpdateEnable = true;
    
    /**
     * 设置合作方提供的配置参数
     * @param option 配置参数
     */
    public static void setOption(String option) {
        // 解析配置参数字符串
    	RexProjConfCtrl.setRexConfigOption(option);
    }
    
    /**
     * 检查配置参数
     */
    public static boolean isOptionSet(String option) {
    	return StringUtils.isNotEmpty(option);
    }

    /**
     * 设置资源下载回调
     * @param rexDownloadListener 资源下载回调
     */
    public synchronized static void setDownloadListener(final Callback<Boolean> rexDownloadListener) {
    	// listenerLock guards both the listener and the downloading flag, so this check and the
    	// timeout thread below cannot interleave. If no download is running, the caller gets false
    	// at once and nothing is stored. Otherwise the listener waits for DownloadState to report.
    	synchronized (DownloadState.listenerLock) {
            if (!DownloadState.downloading) {
                DownloadState.downloadListener = null;
                rexDownloadListener.callback(false);
            } else {
                DownloadState.downloadListener = rexDownloadListener;
            }
        }
        
        /* 定时器 */
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Gives the download 60 seconds to finish. An interrupt only prints the trace
                    // and falls through to the timeout check early.
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                synchronized (DownloadState.listenerLock) {
                    // 只对本次设置且仍在等待的回调做超时处理
                    if (DownloadState.downloadListener != null && DownloadState.downloadListener == rexDownloadListener) {
                        Logger2.debug(TAG, "setRexDownloadListener", "下载回调超时");
                        DownloadState.downloadListener.callback(false);
                        DownloadState.downloadListener = null;
                        // On timeout the download is also marked finished, so isDownloading and
                        // the update-frequency interceptor stop treating it as active.
                        DownloadState.downloading = false;
                    }
                }
            }
        }).start();
    }
    
    /**
     * 是否正在下载标识，供帐号退出时，杀进程使用
     */
    public static boolean isDownloading() {
        // Reads the flag without taking listenerLock.
        return DownloadState.downloading;
    }

    /**
     * 标记是否进行ui资源的初始化，避免重复进行ui资源的复制操作
     */
    public static boolean rexReady = false;

    /**
     * 资源初始化任务
     */
    public static final AsyncTask2<Boolean> initTask = new AsyncTask2<Boolean>() {

        // Runs the copy before installing the interceptor, so update checks are enabled only after
        // the local project has been copied or cleared.
        @Override
        public void runTask(Boolean beUsingSDCard){
            // 1. ui资源复制
            copyAssetsUi(beUsingSDCard);
            
            // payInProgress only decides whether this completion is logged; it does not change the
            // flow.
            if (GlobalVars.payInProgress == true){
                Logger2.debug(TAG, "UCSingleTask", "资源初始化执行完毕");
            }
            // 2. 启动资源更新频率监听
            listenUpdateFreq(beUsingSDCard);
        };
    };
    
    // 当前仅使用内置存储目录
    public static boolean shouldUseSdCard() {
        return false;
    }

    /**
     * 仅仅使用assets目录下的资源，
     * 如果上次运行时，已经进行资源的拷贝或者资源的更新，
     * 将会清空数据库及data目录中的UI资源
     */
    public static void initialize() {
        // Clears internal-storage records and files on every call, so only the bundled assets stay
        // in use. The entry-configuration result becomes the global init-success flag.
        Logger2.update(TAG, "checkInitialized", "仅仅使用assets目录下的资源，如果上次运行时，已经进行资源的拷贝或者资源的更新，将会清空数据库及data目录中的UI资源");
        clearRexData(false);
        GlobalVars.isInitSuccess = RexProjConfCtrl.initUIHtmlEntryConf();
    }

    /**
     * 启动资源初始化
     */
    public static void startAssetsCopy() {
        boolean beUsingSDCard = shouldUseSdCard();

        // Starts the task only when it is not already running and no ready project exists. A
        // second call while the task runs only logs, and only when payInProgress is set.
        if (initTask.isRunning()) {
            if  (GlobalVars.payInProgress == true) {
                Logger2.debug(TAG, "assetsCopy", "资源初始化逻辑已经在运行");
            } 
        } else {
            if (!rexReady) {
                initTask.execute(beUsingSDCard);
            }
        }
    }

    /**
     * 检查资源初始化情况 1.仅仅获取 2.赋值
     * @param beUsingSDCard 是否使用sdcard存储
     * @param uiRexCtrlListener 回调
     */
    public static void checkInitialized(boolean beUsingSDCard, Callback<String> uiRexCtrlListener) {
        // Resets the download state before checking, so any listener left from earlier in the
        // process is dropped without being called.
        uiListener = uiRexCtrlListener;
        DownloadState.downloading = false;
        DownloadState.downloadListener = null;
        
        Logger2.update(TAG, "checkInitialized", "检查初始化开始");
        RexProjDao rexProjDao = DaoFactory.getRexProjDao();
        // A current valid project means assets were copied earlier. It is kept only if its pack
        // time matches the bundled one and its directory size still matches the recorded size.
        // Because clearRexData resets rexReady, rexReady stays true only when both checks pass.
        RexProjectInfo curRexProj = rexProjDao.findCurValidRexProj(beUsingSDCard);
        if (curRexProj != null) {
            rexReady = true;
            // 判断默认资源打包时间与上次打包时间是否一致
            String currentPackTime = RexProjConfCtrl.getAssetsRexProj().getInitPackTime();
            String lastPackTime = SdkPreference.getRexDefaultPackageLastPackTime();
            // A null or different stored pack time counts as stale, so a bundle rebuilt with a new
            // pack time throws away the old copy.
            if (!currentPackTime.equals(lastPackTime)) {
                Logger2.update(TAG, "checkInitialized", "检查初始化－默认资源打包时间不一致，执行初始化，当前打包时间："
                        + currentPackTime + "上次打包时间:" + lastPackTime);
                // Clears internal storage rather than the beUsingSDCard location, unlike the
                // integrity-failure branch below.
                clearRexData(false);
            } else {
                //校验存在的资源的完整性
                boolean isRexProjIntegrity = checkIntegrity(curRexProj);
                if (!isRexProjIntegrity) {
                    Logger2.update(TAG, "checkInitialized", "检查初始化－完整性校验失败");
                    clearRexData(beUsingSDCard);
                } else {
                    Logger2.update(TAG, "checkInitialized", "检查初始化－完整性校验成功");
                }
            }
            
            // 初始化界面入口配置
            RexProjConfCtrl.initUIHtmlEntryConf();
            
            // Both branches notify the listener with an empty string, whether a valid project was
            // found or not.
            if (uiListener != null)
                uiListener.callback(EMPTY);
        } else {
            rexReady = false;
            // 初始化界面入口配置
            RexProjConfCtrl.initUIHtmlEntryConf();

            if (uiListener != null)
                uiListener.callback(EMPTY);
        }
    }

    /**
     * 监听系统配置返回的更新频率，执行资源的更新检查
     */
    public static void listenUpdateFreq(final boolean beUsingSDCard) {
        SdkResponse.setUpdateFreqInterceptor(new ResultCallback() {
            @Override
            public void onUpdateFreq(int updateFreq) {
                // Skips the reported frequency while a download is running or while a stored
                // project is already marked as needing an update. This prevents a second download
                // of the same update.
                if (DownloadState.downloading || hasPendingUpdate(beUsingSDCard)) {
                    Logger2.update(TAG, "handle", "更新频率监听－资源已在下载或者已有更新，对此更新频率不做任何操作");
                    return;
                }
                checkDownload(updateFreq, beUsingSDCard);
            }
        });
    }
    
    /**
     * 拷贝内置的资源到目标路径
     * @param beUsingSDCard 是否使用sd卡
     */
    private static void copyAssetsUi(boolean beUsingSDCard) {
        // Copies nothing unless at least 2 MB is free. In that case existing records are left
        // untouched.
        if (!AppUtils.hasFreeSpace(2)) {
            Logger2.warn(TAG, "assetsUICopy", "系统空间不足2MB，不进行初始化");
        } else {
            // 资源拷贝，目前支持的拷贝来源：assets目录，若拷贝失败，将会清空数据库与data目录中的全部数据
            if (!doAssetsUICopy(beUsingSDCard)) {
                Logger2.update(TAG, "assetsUICopy", "资源拷贝失败，清空数据库和机身存储记录");
                clearRexData(beUsingSDCard);
            }
        }
    }

    /**
     * 资源重置
     * @param beUsingSDCard 是否使用sd卡
     */
    public static void resetRex(boolean beUsingSDCard) {
        Logger2.update(TAG, "resetRex", "资源重置开始");

        // Clears before copying, so the reset always starts from an empty directory and empty
        // tables. If space is short, it ends with no resource project at all.
        clearRexData(beUsingSDCard);

        if (!AppUtils.hasFreeSpace(2)) {
            Logger2.warn(TAG, "resetRex", "系统空间不足2MB，不进行初始化");
        } else {
            //资源复制，目前支持的复制来源assets目录
            if (!doAssetsUICopy(beUsingSDCard)) {
                // Wipes again after a failed copy, so no half-copied project stays registered.
                clearRexData(beUsingSDCard);
            }
            Logger2.update(TAG, "resetRex", "资源重置结束");
        }
    }

    /**
     * 是否已经存在资源
     * @param beUsingSDCard 是否使用 SDCard存储，否则使用机身存储
     */
    public static boolean hasPendingUpdate(boolean beUsingSDCard) {
        RexProjDao rexProjDao = new RexProjDao();

        // Looks for any stored project flagged as needing an update. The storage flag is not used
        // in this lookup.
        return rexProjDao.findUpdateNeededRexProj() != null;
    }

    /**
     * 异步进行初始化          
     */
    public static void asyncInit(final boolean beUsingSDCard, final Callback<String> uiRexCtrlListener){
        new Thread(new Runnable() {
            public void run() {
                // Runs on its own thread and calls the listener with an empty string when the
                // asset initialization returns.
                AssetInitializer.init(beUsingSDCard);
                
                uiRexCtrlListener.callback(EMPTY);
            }
        }).start();
    }
    
    /**
     * 更新频率是否满足
     */
    private static boolean isUpdateDue(int updateFreq) {
        long rexLastUpdateTime = SdkPreference.getRexLastUpdateTime();
        long currentTimeMillis = System.currentTimeMillis();
        Logger2.update(TAG, "checkUpdateFreq", "检查下载－上次更新时间：" + rexLastUpdateTime
                + ",当前更新频率：" + updateFreq+"(小时), 当前系统时间：" + currentTimeMillis);
        // A negative gap means the clock moved back past the last update time, so a check is
        // forced. Otherwise it checks when the gap exceeds updateFreq hours. With updateFreq 24,
        // 25 hours elapsed gives 90,000,000 ms, which is more than 86,400,000 ms and returns true.
        // With updateFreq 0, any positive gap is due.
        if ((currentTimeMillis - rexLastUpdateTime) < 0 || (currentTimeMillis - rexLastUpdateTime) > updateFreq
                * ONE_HOUR_MILLIS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查是否更新
     * @param  updateFreq 更新频率
     */
    public static void checkDownload(final int updateFreq, final boolean beUsingSDCard) {
        // Server configuration can switch update checks off through applyConfig, and then this
        // returns before any logging or thread.
        if(!rexUpdateEnable)
            return;
        Logger2.update(TAG, "checkDownload", "检查下载－开始执行");
        // 更新频率满足下载条件
        if(isUpdateDue(updateFreq)){
            Logger2.update(TAG, "checkDownload", "更新频率满足下载条件");

            new Thread(new Runnable() {
                public void run() {
                    //当前有效的项目资源
                    RexProjDao rexProjDao = DaoFactory.getRexProjDao();
                    // The lookup and the download run on a new thread, so the caller, usually the
                    // frequency interceptor, is not blocked by the database or the network.
                    RexProjectInfo currValidProj = rexProjDao.findCurValidRexProj(beUsingSDCard);

                    if (currValidProj == null) {
                        Logger2.warn(TAG, "checkDownload", "当前不存在有效项目资源，资源模块代码逻辑有问题，请开发review排查");
                        return;
                    } else {
                        //下载网络资源更新
                        boolean isDownloadSucc = DownloadState.updateMatchCheck(beUsingSDCard, currValidProj, updateFreq);
                        if (isDownloadSucc) {
                            Logger2.update(TAG, "checkDownload", "检查下载－下载成功, 检查对应的有效资源项目："
                                    + (currValidProj != null ? currValidProj.toJsonString() : EMPTY));
                        }
                    }
                    
                }
            }).start();
        }else{
            Logger2.update(TAG, "checkDownload", "检查下载－更新频率未满足下载更新条件");
        }
    }
    
    /**
     * 获取入口
     * @param h5EntryKey 入口名称
     * @return 完整入口URL
     */
    public static String getH5EntryPath(String h5EntryKey){
        return RexProjConfCtrl.getClientApiUrl(h5EntryKey);
    }
    
    public static boolean hasH5Entry(String h5EntryKey){
        return StringUtils.isNotEmpty(getH5EntryPath(h5EntryKey));                                           
    }
    
    /**
     * 清理资源记录(数据库和机身存储)
     * @param beUsingSDCard 是否使用sd卡
     */
    public static void clearRexData(boolean beUsingSDCard) {
        Logger2.cost(TAG, "clearRexData", "enter", "");
        Logger2.update(TAG, "clearRexData", "清理资源数据库-清理条件，sd卡是否可用＝" + beUsingSDCard);

        RexProjDao rexProjDao = DaoFactory.getRexProjDao();
        RexNodeDao rexNodeDao = DaoFactory.getRexNodeDao();
        RexFileDao rexFileDao = DaoFactory.getRexFileDao();
        NodeTaskDao rexNodeTaskDao = DaoFactory.getNodeTaskDao();

        //清空资源文件目录
        FileUtil.deleteRecursively(RexProjConfCtrl.getRexProjRootPath(beUsingSDCard));
        
        //清空数据库记录，删除表中数据
        rexProjDao.deleteAll();
        rexNodeDao.deleteAll();
        rexFileDao.deleteAll();
        rexNodeTaskDao.deleteAll();
        
        Logger2.cost(TAG, "clearRexData", "cost", "");
        // Any cleared state counts as not ready, so startAssetsCopy will copy the assets again.
        rexReady = false;
    }

    /**
     * 检验资源完整性
     * @param  rexProj 当前资源项目
     */
    private static boolean checkIntegrity(RexProjectInfo rexProj) {
        //检查对应的项目文件大小
        long rexProjDirSize = FileUtil.getDirectorySize(RexProjConfCtrl.getRexProjPath(rexProj.getRexProjNbr(),false));
        // The first check after a fresh install only records a baseline and passes. The size is
        // always measured at the internal-storage path.
        if (!SdkPreference.hasRexProjDirSize()) {//记录资源总长度
            SdkPreference.setRexProjDirSize(rexProjDirSize);
        }else{
            //检查记录的值
            long lastRexProjFileSize = SdkPreference.getRexProjDirSize();
            Logger2.update(TAG, "rexProjIntegrityCheckByFileSize",
                    "资源完整性校验，资源项目文件夹大小比较: old="
                    + lastRexProjFileSize
                    + ", new =" + rexProjDirSize);
            // A stored size of 0 is treated as no baseline, so an empty or unmeasured directory
            // passes. Any other difference fails the check, even by one byte.
            if (rexProjDirSize != lastRexProjFileSize && lastRexProjFileSize != 0) {
                Logger2.update(TAG, "rexProjIntegrityCheckByFileSize",
                        "资源完整性校验，资源项目文件夹大小不一致: old="
                        + lastRexProjFileSize
                        + ", new =" + rexProjDirSize);
                Logger2.debug(TAG, "rexProjIntegrityCheckByFileSize",
                        "资源完整性校验，资源项目文件夹大小不一致: old="
                        + lastRexProjFileSize
                        + ", new =" + rexProjDirSize); 
                return false;
            }
        }
        return true;
    }
    
    /**
     * 执行初始化-拷贝到./data应用目录
     * @param beUsingSDCard 是否使用sd卡存储
     */
    protected static boolean doAssetsUICopy(boolean beUsingSDCard) {
        Logger2.cost(TAG, "doAssetsUICopy", "enter", "");
        //设置默认资源的打包时间
        RexProjectInfo initialRexProj = RexProjConfCtrl.getAssetsRexProj();
        // The pack time is saved before the copy, so it is recorded even when the copy fails.
        // checkInitialized compares it with the bundled pack time to decide whether stored data is
        // stale.
        SdkPreference.setRexDefaultPackageLastPackTime(initialRexProj.getInitPackTime());
        
        //拷贝到资源项目目录下
        String initialRexProjNbr = initialRexProj.getRexProjNbr();
        String assetProjFolderName = RexProjConfCtrl.getAssetRexProjPath(initialRexProjNbr);
        String dstRexProjAbsPath = RexProjConfCtrl.getRexProjPath(initialRexProjNbr, beUsingSDCard);
        
        Logger2.update(TAG, "doAssetsUICopy", "检查初始化－执行初始化，拷贝文件，资源项目asset目录源路径："
                + assetProjFolderName + "，目的路径：" + dstRexProjAbsPath);

        // Stays false when the bundled project has no nodes, so an empty node list is reported as
        // a failed copy.
        boolean isCopySucc = false;
        
        long startTime = System.currentTimeMillis();
        long endTime = System.currentTimeMillis();
        
        ArrayList<RexDownloadInfo> rexNodeList = initialRexProj.getRexNodeList();
        //rexNodeNbr->List<File>
        HashMap<String,ArrayList<File>> nodeNbrFileMap = new HashMap<String, ArrayList<File>>(NODE_MAP_CAPACITY);
        
        RexDownloadInfo rexNode = null;
        String rexNodeNbr = null;
        String dstRexNodeAbsPath;
        String assetNodeFolderName;
        int len = rexNodeList.size();
        for(int index=0;index<len;index++){
            
            rexNode = rexNodeList.get(index);
            rexNodeNbr = rexNode.getRexNodeNbr();
            assetNodeFolderName = assetProjFolderName + File.separator + rexNodeNbr;
            dstRexNodeAbsPath = dstRexProjAbsPath + File.separator + rexNodeNbr;
            
            final ArrayList<File> fileList = new ArrayList<File>();
            // Each copied file is passed to the callback and collected for its node. The list
            // later becomes that node's file records.
            isCopySucc = CommonUtil.copyAssetsFile(GlobalVars.appContext.getAssets(),assetNodeFolderName, dstRexNodeAbsPath,new FileCallback<File>(){
                
                @Override
                public void callback(File obj) {
                    fileList.add(obj);
                }
                
            });
            // The entry is added before the failure check. The map is only read in the success
            // branch, after every node has copied.
            nodeNbrFileMap.put(rexNodeNbr,fileList);
            if(!isCopySucc){
                Logger2.update(TAG, "doAssetsUICopy", "检查初始化－执行初始化失败，文件操作异常");
                // Stops at the first node that fails, leaving later nodes uncopied. The caller
                // then wipes whatever was copied.
                break;
            }
        }
        endTime = System.currentTimeMillis();
        Logger2.update(TAG, "doAssetsUICopy", "检查初始化－执行初始化，拷贝文件耗时="+(endTime - startTime)/1000.0f+"s");
        
        if(isCopySucc){
            Logger2.update(TAG, "doAssetsUICopy", "检查初始化－执行初始化成功，保存资源项目及资源节点数据库记录");
            HashMap<String,Long> nodeNbrIdMap = new HashMap<String,Long>(NODE_MAP_CAPACITY);
            RexProjDao rexProjDao = DaoFactory.getRexProjDao();

            startTime = System.currentTimeMillis();
            Logger2.update(TAG, "doAssetsUICopy", "检查初始化－执行初始化成功，保存数据库记录，"
                    + " 资源项目绝对路径："+dstRexProjAbsPath);
            initialRexProj.setUsingSD(beUsingSDCard);
            initialRexProj.setValid(true);
            initialRexProj.setState(RexProjectInfo.STATE_NEW);
            initialRexProj.setLastModified(FileUtil.lastModified(dstRexProjAbsPath));
            // The project row is saved first, because each node needs its id. Marking it valid and
            // new lets findCurValidRexProj return it later.
            rexProjDao.saveOrUpdate(initialRexProj);

            Iterator<RexDownloadInfo> nodeIterator = rexNodeList.iterator();
            RexDownloadInfo node = null;
            RexNodeDao rexNodeDao = DaoFactory.getRexNodeDao();
            long rexNodeId = -1;
            while(nodeIterator.hasNext()){
                node = nodeIterator.next();
                node.setRexProjId(initialRexProj.getId());
                node.setValid(true);
                node.setLastModified(FileUtil.lastModified(dstRexProjAbsPath + File.separator + node.getRexNodeNbr()));
                //保存节点记录
                rexNodeId = rexNodeDao.saveOrUpdate(node);
                // A returned id of -1 means the node was not saved. The method returns false with
                // the project row already written and leaves rexReady as it was. Both callers then
                // call clearRexData, which removes the row.
                if(rexNodeId == -1L){
                    Logger2.cost(TAG, "doAssetsUICopy", "cost", "保存失败");
                    return false;
                }
                // Node number to record id lets the file loop below link each copied file to its
                // saved node.
                nodeNbrIdMap.put(node.getRexNodeNbr(), rexNodeId);
            }
            
            // Only nodes whose records were saved appear here. Every one of them also has a file
            // list, because the copy loop added one per node.
            Iterator<String> keyIterator = nodeNbrIdMap.keySet().iterator();
            RexFileInfo rexFile;
            RexFileDao rexFileDao = DaoFactory.getRexFileDao();
            while(keyIterator.hasNext()){
                rexNodeNbr = keyIterator.next();
                rexNodeId = nodeNbrIdMap.get(rexNodeNbr);
                
                Iterator<File> fileIterator = nodeNbrFileMap.get(rexNodeNbr).iterator();
                File file;
                ArrayList<RexFileInfo> rexFileList = new ArrayList<RexFileInfo>();
                while(fileIterator.hasNext()){
                    file = fileIterator.next();
                    rexFile = new RexFileInfo();
                    rexFile.setLastModified(file.lastModified());
                    rexFile.setPath(file.getAbsolutePath());
                    rexFile.setValid(true);
                    rexFile.setRexNodeId(rexNodeId);
                    rexFile.setRexFileName(file.getName());
                    rexFileList.add(rexFile);
                }
                // One batch save per node, with each file recorded by absolute path, modification
                // time and name.
                rexFileDao.saveAll(rexFileList);
            }
            
            endTime = System.currentTimeMillis();
            
            // Records the fresh directory size at the internal path that checkIntegrity also
            // measures. This copy becomes the baseline for the next startup's comparison.
            long rexProjDirSize = FileUtil.getDirectorySize(RexProjConfCtrl.getRexProjPath(initialRexProjNbr, false));
            Logger2.debug(TAG, "doAssetsUICopy", "检查初始化－执行初始化后的资源项目文件大小＝"+rexProjDirSize);
            SdkPreference.setRexProjDirSize(rexProjDirSize);
            
            Logger2.update(TAG, "doAssetsUICopy", "检查初始化－执行初始化成功，保存数据库耗时＝"+(endTime - startTime)/1000.0f+"s");
            Logger2.cost(TAG, "doAssetsUICopy", "cost", "");
            rexReady = true;
            return true;
        }else{
            rexReady = false;
            Logger2.cost(TAG, "doAssetsUICopy", "cost", "拷贝失败");
            return false;
        }
    }

    /**
     * 应用配置选项
     * @param configJson 配置信息
     */
    public static void applyConfig(JSONObject configJson) {
        // A null config changes nothing. Each field is updated only when its key is present.
        if(configJson!=null){
            if(configJson.has("rexInitEnable")){
                // optBoolean falls back to true when the value is not a boolean, so a malformed
                // value enables the feature instead of keeping the previous setting.
                rexInitEnable = configJson.optBoolean("rexInitEnable", true);
            }
            
            if(configJson.has("rexUpdateEnable")){
                rexUpdateEnable = configJson.optBoolean("rexUpdateEnable", true);
            }
            
            if(configJson.has("initRexConfigOption")){
                // The config option is stored globally as given. A non-string value becomes its
                // string form, and a JSON null becomes the empty string.
                GlobalVars.rexConfigOption = configJson.optString("initRexConfigOption",EMPTY);
            }
        }
    }
}
