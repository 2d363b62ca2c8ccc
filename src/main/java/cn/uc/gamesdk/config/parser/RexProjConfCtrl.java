/*
 * Builds and serves the table that maps client API names and resource node numbers to the URLs of
 * their entry pages. The data comes either from a valid resource project recorded in the database
 * or from the init_rexproj XML bundled in the app's assets. initUIHtmlEntryConf is the main entry
 * point: under a lock it clears and refills the shared map and sets the static project URL, path
 * and number. getFileInCurrentRexProj and readFileInCurrentRexProj later use those values to open
 * files from the same project. Which asset XML is read depends on screen orientation and on the
 * option stored by setRexConfigOption, and isRexNodesFitClientApi checks a downloaded node list
 * against that XML's API-to-node mapping.
 */
package cn.uc.gamesdk.config.parser;

import android.os.Environment;

import cn.uc.gamesdk.config.model.ClientApiConfVo;
import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.db.rexproj.RexNodeDao;
import cn.uc.gamesdk.db.rexproj.RexProjDao;
import cn.uc.gamesdk.model.rex.RexDownloadInfo;
import cn.uc.gamesdk.model.rex.RexProjectInfo;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.util.CommonUtil;
import cn.uc.gamesdk.util.IoUtil;
import cn.uc.gamesdk.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 资源项目配置管理控制类
 * <p/>
 * <pre>
 *     主要对外提供获取资源相关信息的静态方法。
 * </pre>
 */
public class RexProjConfCtrl {
    /**
     * 日志输出标识
     */
    private static final String LOG_TAG = "UIRexConfCtrl";
    /**
     * 初始化配置文件路径
     */
    private static final String INIT_XML_PATH = "ucgamesdk/config/init_rexproj.xml";
    /**
     * 横屏配置文件的路径
     */
    private static final String INIT_XML_LANDSCAPE_PATH = "ucgamesdk/config/init_rexproj_landscape.xml";
    /**
     * 解析初始化配置文件标记数值
     */
    private static final String TAG_PROJECT = "project";
    /**
     * Element names in the init XML: project carries the project number and pack time, node
     * describes one node, clientapi binds an API to a node plus a hash suffix, and clientapiForUrl
     * binds an API directly to a URL.
     */
    private static final String TAG_NODE = "node";
    private static final String TAG_CLIENT_API = "clientapi";
    private static final String TAG_CLIENT_API_FOR_URL = "clientapiForUrl";
    private static final String UCGAMESDK_DIR = "ucgamesdk";
    private static final String UI_DIR = "ui";
    private static final String UITEMP_DIR = "uitemp";
    /**
     * A relative node entry passes isRexNodesFitClientApi only with the .htm or .html ending; the
     * three prefixes mark entries that are already absolute and are used as they stand.
     */
    private static final String HTM_SUFFIX = ".htm";
    private static final String HTML_SUFFIX = ".html";
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    private static final String FILE_PREFIX = "file://";
    /**
     * 客户端api地址映射的初始容量
     */
    private static final int INITIAL_CAPACITY = 10;
    /**
     * 客户端api对应资源文件url
     */
    private static HashMap<String, String> clientApiUrlMap = new HashMap<String, String>(INITIAL_CAPACITY);
    /**
     * 目前sdk适用资源项目的访问url
     */
    public static String rexProjUrl = "";
    /**
     * 目前sdk适用资源项目的本地路径。（包含了域信息，也就是数据库额项目文件夹和资源文件夹）
     */
    private static String rexProjPath = "";
    /**
     * 目前sdk适用资源项目的编号
     */
    private static String rexProjNbr = "";
    /**
     * 同步锁
     */
    private static Object lock = new Object();

    /**
     * 获取当前资源配置项目的url
     *
     * @return 当前资源配置项目的url
     */
    public static String getCurrentRexProjUrl() {
        // Holds the value set by the last successful initUIHtmlEntryConf; before any
        // initialization it is the empty string.
        Logger2.debug(LOG_TAG, "getCurrentRexProjUrl", "url = " + rexProjUrl);

        return rexProjUrl;
    }

    /**
     * 获取客户端api对应的资源地址
     *
     * @param h5EntryKey 客户端api名称或节点编号
     * @return 对应的资源地址
     */
    public static synchronized String getClientApiUrl(String h5EntryKey) {
        // Takes both the class monitor (through the synchronized method) and lock, the same pair
        // initUIHtmlEntryConf holds while clearing and refilling the map, so a lookup never sees
        // the map half rebuilt. Keys are API names or node numbers, and an unknown key returns
        // null.
        synchronized (lock) {
            return clientApiUrlMap.get(h5EntryKey);
        }
    }

    /**
     * 设置资源配置选项
     * <p/>
     * <pre>
     *     1. 选项不合法时，GlobalVars.loginInProgress为true则使用beta，否则使用空选项
     *     2. 选项与已保存的不同时，重置资源数据
     * </pre>
     *
     * @param configOption 资源配置选项
     */
    public static void setRexConfigOption(String configOption) {
        // An option outside the accepted set is replaced by beta while a login is in progress, and
        // by the empty option otherwise.
        if (!isValidRexConfOption(configOption)) {
            if (GlobalVars.loginInProgress) {
                configOption = RexController.ENV_BETA;
            } else {
                configOption = "";
            }
        }
        // Compared with the stored option before it is overwritten. A change clears resource data,
        // but only when an application context exists, because the option selects which asset XML
        // getInitRexProjXmlPath reads on later initializations.
        if (!StringUtils.isEqual(SdkPreference.getRexConfigOption(), configOption)) {
            Logger2.debug(LOG_TAG, "setRexConfigOption", "资源配置选项改变，对资源进行重置。(新option=" + configOption + ")vs(旧option=" + SdkPreference.getRexConfigOption() + ")");
            if (GlobalVars.appContext != null) {
                RexController.clearRexData(false);
            }
        }
        // Saved even when unchanged, so the stored value always equals the option after the
        // fallback above.
        SdkPreference.setRexConfigOption(configOption);
    }

    /**
     * 获取当前资源项目下指定相对路径文件的输入流(asset下的项目或本地存储的项目)
     *
     * @param posFilePath 资源文件路径
     * @return 给定路径文件流
     */
    public static InputStream getFileInCurrentRexProj(String posFilePath) throws IOException {


        String path;
        InputStream in;
        // The branch follows the URL set by initUIHtmlEntryConf: an asset project is read from
        // assets under ucgamesdk/ui/<project number>, and a database project from rexProjPath on
        // the file system. Before initialization rexProjUrl is empty, so the else branch runs with
        // an empty rexProjPath and the path becomes the separator followed by posFilePath.
        if (rexProjUrl.startsWith("file:///android_asset")) {
            path = getAssetRexProjPath(rexProjNbr) + File.separator + posFilePath;
            Logger2.debug(LOG_TAG, "getFileInCurrentRexProj", "path = assets目录路径：" + path);
            in = AppUtils.openAsset(path);
        } else {
            path = rexProjPath + File.separator + posFilePath;
            Logger2.debug(LOG_TAG, "getFileInCurrentRexProj", "path = " + path);
            File file = new File(path);
            in = new FileInputStream(file);
        }
        // The caller owns the returned stream and must close it, as readFileInCurrentRexProj does.
        return in;
    }

    /**
     * 读取指定当前资源项目下的资源文件
     *
     * @param posFilePath 相对于项目目录的路径(如uigamesdk目录下的data.json文件)
     * @return 文件内容
     * @throws IOException
     */
    public static String readFileInCurrentRexProj(String posFilePath) throws IOException {
        InputStream in = null;
        try {
            in = getFileInCurrentRexProj(posFilePath);
            // Reads the whole stream into a string; the finally block closes it whether reading
            // succeeds or throws, while a failure to open propagates as IOException.
            return IoUtil.readToString(in);
        } finally {
            IoUtil.closeQuietly(in);
        }
    }

    /**
     * 获取指定资源项目的路径(eg: 根目录 = /../ucgamesdk/ui, rexProjNbr = a1_dddsds
     * 则获取指定路径为： /../ucgamesdk/ui/a1_dddsds)
     */
    public static String getRexProjPath(String rexProjNbr, boolean isUsingSD) {
        return getRexProjRootPath(isUsingSD) + File.separator + rexProjNbr;
    }

    /**
     * 获取rexproj的根目录(应用文件目录下的ucgamesdk/ui目录)
     **/

    public static String getRexProjRootPath(boolean isUsingSD) {
        String rexProjAbsPath;
        // SD卡存储未启用，始终使用应用文件目录
        if (false) {
            rexProjAbsPath = CommonUtil.getSdCardPath() + File.separator + UCGAMESDK_DIR + GlobalVars.gameParamInfo.getGameId() + File.separator + UI_DIR;
        } else {
            // Requires GlobalVars.appContext to be set, since the root is built from its files
            // directory.
            rexProjAbsPath = GlobalVars.appContext.getFilesDir().getAbsolutePath() + File.separator + UCGAMESDK_DIR + File.separator + UI_DIR;
        }
        return rexProjAbsPath;
    }

    /**
     * 获取assets init_rexproj配置下的rexproj相对路径（包含项目编号)
     **/
    public static String getAssetRexProjPath(String rexProjNbr) {
        // Relative to the assets root with no leading separator, e.g. number a1 gives
        // ucgamesdk/ui/a1; both getFileInCurrentRexProj and the asset branch of
        // initUIHtmlEntryConf build on it.
        return UCGAMESDK_DIR + File.separator + UI_DIR + File.separator + rexProjNbr;
    }

    /**
     * 资源节点下载临时文件的路径（文件名取节点的file属性）
     *
     * @param rexNode 资源节点信息
     * @return 下载路径
     */
    public static String getRexNodeTempPath(RexDownloadInfo rexNode) {
        // Prefers external storage when it exists and is writable, nesting the temp directory
        // under the game id there. Otherwise it falls back to the app files directory without the
        // game id. For example, file x.zip with game id 123 gives
        // <external>/ucgamesdk/123/uitemp/x.zip.
        File sdcard = Environment.getExternalStorageDirectory();
        String cacheFilePath;
        if (StringUtils.isEmpty(rexNode.getFile())) {
            //file为空，直接返回null
            cacheFilePath = null;
        } else if (sdcard != null && sdcard.canWrite()) {
            cacheFilePath = sdcard.getAbsolutePath() + File.separator + UCGAMESDK_DIR + File.separator + GlobalVars.gameParamInfo.getGameId()
                    + File.separator + UITEMP_DIR + File.separator + rexNode.getFile();

        } else {
            cacheFilePath = AppUtils.getContext().getFilesDir().getAbsolutePath() + File.separator + UCGAMESDK_DIR
                    + File.separator + UITEMP_DIR + File.separator + rexNode.getFile();
        }
        return cacheFilePath;
    }

    /**
     * uc sdk开放出接口api和资源相关的东西
     * <p/>
     * 从asset对应配置初始化该部分
     */
    private static void initClientApiForUrl() {
        // Adds to clientApiUrlMap without clearing it or taking the lock, so it depends on
        // initUIHtmlEntryConf calling it while holding lock. Parse or read errors are logged and
        // keep whatever entries were added before the failure.
        InputStream is = null;
        try {


            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setValidating(false);
            XmlPullParser xmlParser = factory.newPullParser();
            is = AppUtils.openAsset(getInitRexProjXmlPath());
            // A null encoding lets the pull parser detect the encoding from the XML itself.
            xmlParser.setInput(is, null);

            String apiName;
            String url;
            while (true) {
                int xmlEventType = xmlParser.next();
                if (xmlEventType == XmlPullParser.END_DOCUMENT) {
                    break;
                } else if (xmlEventType == XmlPullParser.START_TAG && TAG_CLIENT_API_FOR_URL.equals(xmlParser.getName())) {
                    // Attributes are taken by position, not by name: the first is the API name and
                    // the second the URL. A same-named key already in the map is overwritten.
                    apiName = xmlParser.getAttributeValue(0);
                    url = xmlParser.getAttributeValue(1);
                    clientApiUrlMap.put(apiName, url);
                }
            }
        } catch (XmlPullParserException e) {
            Logger2.error(LOG_TAG, "initClientApiForUrl", "INNER", "解析init_rexproj.xml文件错误", e, 2);
        } catch (IOException e) {
            Logger2.error(LOG_TAG, "initClientApiForUrl", "INNER", "读取init_rexproj.xml文件错误", e, 2);
        } finally {
            IoUtil.closeQuietly(is);
        }
    }

    /**
     * 用SDK自带的资源或者网络资源初始化
     *
     * @return 是否初始化成功
     */
    public static synchronized boolean initUIHtmlEntryConf() {
        Logger2.debug(LOG_TAG, "initUIHtmlEntryConf", "start...");
        Logger2.cost(LOG_TAG, "initUIHtmlEntryConf", "enter", "");
        // The map is cleared first and rebuilt in three passes. clientapi entries resolved through
        // their nodes come first. clientapiForUrl entries then overwrite same-named keys. Finally
        // each node's own entry is added under its node number where no key exists yet.
        synchronized (lock) {
            ArrayList<RexDownloadInfo> rexNodeList;
            clientApiUrlMap.clear();
            RexProjDao rexProjDao = DaoFactory.getRexProjDao();
            RexProjectInfo dbRexProj = rexProjDao.findCurValidRexProj(RexController.shouldUseSdCard());

            HashMap<String, String> nodeNbrEntryMap;
            HashMap<String, ClientApiConfVo> clientApiNodeMap;
            if (dbRexProj != null) {
                //数据库rexproj不为空
                RexNodeDao rexNodeDao = DaoFactory.getRexNodeDao();
                rexNodeList = rexNodeDao.findProjValidNodes(dbRexProj);
                clientApiNodeMap = getAssetsClientApiNodeMap();
                rexProjPath = getRexProjPath(dbRexProj.getRexProjNbr(), dbRexProj.isUsingSD());
                rexProjUrl = FILE_PREFIX + rexProjPath;
                rexProjNbr = dbRexProj.getRexProjNbr();
            } else {
                // Without a database project the asset XML supplies the project number, nodes and
                // mapping. If that XML cannot be read, the method returns false with the map
                // already cleared and the previous URL, path and number left in place.
                RexProjectInfo rexProj = getAssetsRexProj();
                if (rexProj == null) {
                    Logger2.update(LOG_TAG, "initUIHtmlEntryConf", "资源模块－初始化界面配置-失败，初始化资源项目为空");
                    return false;
                }
                rexProjNbr = rexProj.getRexProjNbr();
                rexNodeList = rexProj.getRexNodeList();
                clientApiNodeMap = rexProj.getInitClientApiNodeMap();
                rexProjUrl = "file:///android_asset/" + getAssetRexProjPath(rexProj.getRexProjNbr());
                rexProjPath = "";
            }
            // 记录节点编号和其对应的入口文件（取出默认资源节点节点）
            nodeNbrEntryMap = new HashMap<String, String>();
            // Node numbers are unique keys, so a later node with the same number replaces an
            // earlier one; a null entry is stored and then skipped in the next pass.
            if (rexNodeList != null) {
                Iterator<RexDownloadInfo> rexNodeIterator = rexNodeList.iterator();
                while (rexNodeIterator.hasNext()) {
                    RexDownloadInfo rexNode = rexNodeIterator.next();
                    String entry = rexNode.getEntry();
                    String rexNodeNbr = rexNode.getRexNodeNbr();
                    nodeNbrEntryMap.put(rexNodeNbr, entry);
                }
            }
            /**
             * 默认节点ClientApi地址资源初始化功能实现，必须要先添加默认节点编号，保证clientApi的api-nodenbr键值对已经初始化
             * 遍历节点时，若api为空则无法本地获取url
             */
            Iterator<String> keyIter = clientApiNodeMap.keySet().iterator();
            while (keyIter.hasNext()) {
                String clientApiName = keyIter.next();
                ClientApiConfVo apiConfVo = clientApiNodeMap.get(clientApiName);
                String entryNodeNbr = apiConfVo.getEntryNodeNbr();
                String nodeEntry = nodeNbrEntryMap.get(entryNodeNbr);
                String hash = apiConfVo.getHash();
                if (StringUtils.isEmpty(nodeEntry)) {
                    continue;
                }
                // The prefix check ignores case, but the entry is stored with its original case.
                String nodeEntryStr = nodeEntry.toLowerCase();
                if (nodeEntryStr.startsWith(HTTP_PREFIX) || nodeEntryStr.startsWith(HTTPS_PREFIX) ||
                        nodeEntryStr.startsWith(FILE_PREFIX)) {
                    //入口文件为绝对路径本地文件，默认http，https，file开头
                    clientApiUrlMap.put(clientApiName, nodeEntry + hash);
                } else {
                    //获取相对路径
                    if (nodeEntry != null && nodeEntry.startsWith("./")) {
                        //当路径以./起始，去掉
                        nodeEntry = nodeEntry.substring(2);
                    }
                    clientApiUrlMap.put(clientApiName, rexProjUrl + File.separator + entryNodeNbr + File.separator + nodeEntry + hash);
                }

            }

            /**
             * client-nodenbr的客户端地址可以在配置文件中添加，这样就不需要配置资源的节点，这样就方便多了，比如尾页地址。
             * url的API名称和节点编号一致时，使用配置地址。
             */
            initClientApiForUrl();

            //交叉补充,用节点的默认入口来set默认地址
            if (rexNodeList != null) {
                // Only node numbers not yet used as keys are added, so an API name equal to a node
                // number keeps its earlier URL. Relative entries get the same project URL and node
                // directory prefix as above, but no hash and no removal of a leading ./.
                Iterator<RexDownloadInfo> ri = rexNodeList.iterator();
                while (ri.hasNext()) {
                    RexDownloadInfo node = ri.next();
                    String rexNodeNbr = node.getRexNodeNbr();
                    String entryPath = node.getEntry();
                    if (!clientApiUrlMap.containsKey(rexNodeNbr)) {
                        if (StringUtils.isNotEmpty(entryPath)) {
                            //以http、https或file前缀为入口，直接使用节点入口
                            String entryPathStr = entryPath.toLowerCase();
                            if (!(entryPathStr.startsWith(HTTP_PREFIX) || entryPathStr.startsWith(HTTPS_PREFIX)
                                    || entryPathStr.startsWith(FILE_PREFIX))) {
                                //否则为资源文件的相对路径
                                entryPath = rexProjUrl + File.separator + rexNodeNbr + File.separator + entryPath;
                            }
                            clientApiUrlMap.put(rexNodeNbr, entryPath);
                        }
                    }
                }
            }
        }
        // Reached only on success, after the lock is released; the asset-fallback failure returns
        // false before these logs.
        Logger2.cost(LOG_TAG, "initUIHtmlEntryConf", "cost", "");
        Logger2.debug(LOG_TAG, "initUIHtmlEntryConf", "finish");
        return true;
    }

    /**
     * 获取assets目录下的xml配置文件中资源项目节点信息
     *
     * @return 资源项目节点信息
     */
    public static RexProjectInfo getAssetsRexProj() {
        //初始化资源项目信息
        InputStream is = null;
        RexProjectInfo rexProj = null;
        try {


            // Parses the selected asset XML in one pass, reading attributes by position. For
            // project, the first attribute is the number and the third the pack time. For node,
            // they are number, version and entry. For clientapi, they are API name, node number
            // and hash. Any parse or read error returns null and drops partial results, which
            // makes initUIHtmlEntryConf fail.
            HashMap<String, ClientApiConfVo> initClientApiNodeMap = new HashMap<String, ClientApiConfVo>();
            ArrayList<RexDownloadInfo> rexNodeList = new ArrayList<RexDownloadInfo>();

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setValidating(false);
            XmlPullParser xmlParser = factory.newPullParser();
            is = AppUtils.openAsset(getInitRexProjXmlPath());
            xmlParser.setInput(is, null);

            rexProj = new RexProjectInfo();

            int xmlEventType;
            while (true) {

                xmlEventType = xmlParser.next();
                if (xmlEventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                // If several project elements appear, the last one's values win; with none, the
                // number keeps whatever a new RexProjectInfo starts with.
                if (xmlEventType == XmlPullParser.START_TAG && TAG_PROJECT.equals(xmlParser.getName())) {
                    //初始化项目信息
                    rexProj.setRexProjNbr(xmlParser.getAttributeValue(0));//项目编码
                    rexProj.setInitPackTime(xmlParser.getAttributeValue(2));
                }

                if (xmlEventType == XmlPullParser.START_TAG && TAG_NODE.equals(xmlParser.getName())) {
                    //初始化节点信息
                    RexDownloadInfo rexNode = new RexDownloadInfo();
                    rexNode.setRexNodeNbr(xmlParser.getAttributeValue(0));
                    rexNode.setVersion(xmlParser.getAttributeValue(1));
                    rexNode.setEntry(xmlParser.getAttributeValue(2));
                    rexNodeList.add(rexNode);

                }
                if (xmlEventType == XmlPullParser.START_TAG && TAG_CLIENT_API.equals(xmlParser.getName())) {
                    //初始化客户端ApiConf　api->nodeNbr的对应关系，加上了hash（相当于参数写在资源地址后面就行）
                    String apiName = xmlParser.getAttributeValue(0);
                    ClientApiConfVo apiConfVo = new ClientApiConfVo();
                    apiConfVo.setApiName(apiName);
                    apiConfVo.setEntryNodeNbr(xmlParser.getAttributeValue(1));
                    apiConfVo.setHash(xmlParser.getAttributeValue(2));
                    // A duplicate API name keeps the mapping from its last element.
                    initClientApiNodeMap.put(apiName, apiConfVo);

                }
            }
            // Attached only after END_DOCUMENT is reached, so a returned project always carries a
            // node list and a mapping, though either may be empty.
            rexProj.setRexNodeList(rexNodeList);
            rexProj.setInitClientApiNodeMap(initClientApiNodeMap);

        } catch (XmlPullParserException e) {
            Logger2.error(LOG_TAG, "getAssetsRexProj", "INNER", "读取init_rexproj.xml文件错误", e, 2);
            rexProj = null;
        } catch (IOException e) {
            Logger2.error(LOG_TAG, "getAssetsRexProj", "INNER", "读取init_rexproj.xml文件错误", e, 2);
            rexProj = null;
        } finally {
            IoUtil.closeQuietly(is);
        }
        return rexProj;
    }

    /**
     * 获取assets下init_rexproj.xml中客户端api与节点的映射关系
     *
     * @return 映射关系
     */
    public static HashMap<String, ClientApiConfVo> getAssetsClientApiNodeMap() {
        InputStream is = null;
        // Unlike getAssetsRexProj, an error does not yield null: the result is an empty map or the
        // entries parsed before the failure, so callers iterate it without a null check.
        HashMap<String, ClientApiConfVo> initClientApiNodeMap = new HashMap<String, ClientApiConfVo>();
        try {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setValidating(false);
            XmlPullParser xmlParser = factory.newPullParser();
            is = AppUtils.openAsset(getInitRexProjXmlPath());
            xmlParser.setInput(is, null);
            while (true) {
                int xmlEventType = xmlParser.next();
                if (xmlEventType == XmlPullParser.END_DOCUMENT) {
                    break;
                } else if (xmlEventType == XmlPullParser.START_TAG && TAG_CLIENT_API.equals(xmlParser.getName())) {
                    //初始化客户端ApiConf　api->nodeNbr的对应关系
                    String apiName = xmlParser.getAttributeValue(0);
                    ClientApiConfVo apiConfVo = new ClientApiConfVo();
                    apiConfVo.setApiName(apiName);
                    apiConfVo.setEntryNodeNbr(xmlParser.getAttributeValue(1));
                    apiConfVo.setHash(xmlParser.getAttributeValue(2));
                    initClientApiNodeMap.put(apiName, apiConfVo);

                }
            }


        } catch (XmlPullParserException e) {
            Logger2.error(LOG_TAG, "getAssetsClientApiNodeMap", "INNER", "读取init_rexproj.xml文件错误", e, 2);

        } catch (IOException e) {
            Logger2.error(LOG_TAG, "getAssetsClientApiNodeMap", "INNER", "读取init_rexproj.xml文件错误", e, 2);
        } finally {
            IoUtil.closeQuietly(is);
        }
        return initClientApiNodeMap;
    }

    /**
     * 资源节点获取能够满足客户端api调用要求
     *
     * @param rexNodeList 待校验的资源节点信息
     * @return 是否满足要求
     */
    public static boolean isRexNodesFitClientApi(ArrayList<RexDownloadInfo> rexNodeList) {
        // Collects the node numbers the asset mapping requires, skipping mappings whose node field
        // is itself a URL; prefixes here are matched case-sensitively.
        HashMap<String, ClientApiConfVo> map = getAssetsClientApiNodeMap();
        Iterator<String> keyIter = map.keySet().iterator();
        HashSet<String> clientApiNodeNbrSet = new HashSet<String>();
        //以assets配置项目的客户端api为主，要求下载的资源节点也要符合
        while (keyIter.hasNext()) {
            String key = keyIter.next();
            ClientApiConfVo vo = map.get(key);
            String entryNodeNbr = vo.getEntryNodeNbr();
            if (entryNodeNbr.startsWith(FILE_PREFIX) || entryNodeNbr.startsWith(HTTP_PREFIX) || entryNodeNbr.startsWith(HTTPS_PREFIX)) {
                //绝对路径情形不需要下载相关资源节点
                continue;
            }
            clientApiNodeNbrSet.add(entryNodeNbr);

        }
        //添加待校验资源清单中的所有节点，用于后续对比
        int rexNodelistSize = rexNodeList.size();
        HashSet<String> rexNodeNbrSet = new HashSet<String>(rexNodelistSize);
        HashMap<String, RexDownloadInfo> rexNodeMap = new HashMap<String, RexDownloadInfo>(rexNodelistSize);
        String nodeNbr;

        Iterator<RexDownloadInfo> listIter = rexNodeList.iterator();
        while (listIter.hasNext()) {
            RexDownloadInfo rexNode = listIter.next();
            nodeNbr = rexNode.getRexNodeNbr();
            rexNodeNbrSet.add(rexNode.getRexNodeNbr());
            rexNodeMap.put(nodeNbr, rexNode);
        }

        // Fails when any required node is missing, e.g. required {a, b} against a list holding {a,
        // c} returns false.
        if (!rexNodeNbrSet.containsAll(clientApiNodeNbrSet)) {
            //缺少客户端api所需的节点，该项目资源不能用
            Logger2.debug(LOG_TAG, "isRexNodesFitClientApi", "资源更新－客户端api资源节点映射关系校验－如果进行更新，将导致节点缺失");
            return false;
        } else {
            String caNbr;
            String rexNodeEntry;
            Iterator<String> caNbrIter = clientApiNodeNbrSet.iterator();
            while (caNbrIter.hasNext()) {
                //判断所有客户端的api的资源节点入口是否为htm或html文件,不是的话校验不通过
                caNbr = caNbrIter.next();
                rexNodeEntry = rexNodeMap.get(caNbr).getEntry();
                if (rexNodeEntry == null) {
                    Logger2.debug(LOG_TAG, "isRexNodesFitClientApi", "资源更新－客户端api资源节点映射关系校验－节点代码＝(" + caNbr + ")入口不能为空");
                    return false;
                }
                if (rexNodeEntry.startsWith(HTTP_PREFIX) || rexNodeEntry.startsWith(HTTPS_PREFIX) || rexNodeEntry.endsWith(HTML_SUFFIX) || rexNodeEntry.endsWith(HTM_SUFFIX)) {
                    //其中一个节点为绝对路径或者节点入口为HTML文件，可以接受
                    continue;
                }
                Logger2.debug(LOG_TAG, "isRexNodesFitClientApi", "资源更新－客户端api资源节点映射关系校验－节点代码＝(" + caNbr + ")入口文件必须以html，htm结尾");
                return false;
            }
        }
        // Also true when nothing is required, e.g. when the asset XML has no clientapi elements or
        // could not be read.
        return true;
    }

    /**
     * 获取初始化配置文件
     *
     * @return 配置文件的asset路径（横屏时使用横屏配置）
     */
    private static String getInitRexProjXmlName() {
        String initPath = INIT_XML_PATH;
        // Landscape screens use the landscape XML; getInitRexProjXmlPath appends any option suffix
        // to whichever name is chosen here.
        if (AppUtils.isLandscape()) {
            initPath = INIT_XML_LANDSCAPE_PATH;
        }
        return initPath;
    }

    /**
     * 获取初始化配置文件路径，存在资源配置选项对应的文件时使用带选项后缀的文件
     *
     * @return 配置文件的asset路径
     */
    private static String getInitRexProjXmlPath() {
        String pathRexCfgXml = getInitRexProjXmlName();
        String resultPath = pathRexCfgXml;
        // Each parser calls this path lookup separately, so the file is chosen anew on every read.
        String option = SdkPreference.getRexConfigOption();
        if (!StringUtils.isEmpty(option)) {
            // With option opt on a portrait screen the candidate is
            // ucgamesdk/config/init_rexproj.xml.opt. It is opened only to check that it exists and
            // is closed at once; if opening throws, the plain name is used.
            resultPath = pathRexCfgXml + "." + option;
            InputStream is = null;
            try {
                is = AppUtils.openAsset(resultPath);
            } catch (IOException e) {
                Logger2.debug(LOG_TAG, "getInitRexProjXmlPath", "读取资源配置文件失败，asset path=" + resultPath);
                resultPath = pathRexCfgXml;
            } finally {
                IoUtil.closeQuietly(is);
            }
        }
        Logger2.debug(LOG_TAG, "getInitRexProjXmlPath", "读取资源配置文件路径，asset path=" + resultPath);
        return resultPath;
    }

    /**
     * 判断资源配置选项是否合法
     *
     * @param option 资源配置选项
     * @return 是否合法
     */
    private static boolean isValidRexConfOption(String option) {
        // Accepted options are the empty string and the three environment constants of
        // RexController; matching is exact and case-sensitive.
        if (StringUtils.isEqual(option, "")) {
            return true;
        } else {
            return RexController.ENV_BETA.equals(option) || RexController.ENV_TEST.equals(option)
                    || RexController.ENV_DEV.equals(option);
        }
    }
}
