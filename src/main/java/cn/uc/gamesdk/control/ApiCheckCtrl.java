package cn.uc.gamesdk.control;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.config.parser.RexProjConfCtrl;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.util.StringUtils;

/**
 * sdk api调用频率监控类
 */
public class ApiCheckCtrl {

    /** api调用频率限制白名单文件 */
    public final static String  WHITE_LIST_ASSET_PATH  = "ucgamesdk/config/api_white_list.conf";

    public final static String  WHITE_LIST_UPDATE_PATH = "conf/api_white_list.conf";

    private final static String TAG                    = "APICheckCtrl";

    /** 是否首次调用 */
    public static boolean       firstCall              = true;

    /** 白名单配置是否启用 */
    public static boolean       whiteListEnabled       = true;

    /**
     * 记录api调用历史，key:方法名称，value:最近调用时间队列，调用次数和时间窗口由GlobalVars配置。<br>
     */
    private static HashMap<String, Queue<Long>> callTimestamps = new HashMap<String, Queue<Long>>();

    /** 白名单列表 */
    private static List<String> whiteList = new ArrayList<String>();

    /**
     * api访问频率控制，过滤短时间内对api的重复调用。
     * 
     * @param functionName
     *            要检查的API函数名称
     * @param paramValue
     *            对函数的值进行验证,paramValue必须和functionName参数一起使用。
     * @return 是否允许通过
     */
    public synchronized static boolean checkApi(String functionName, String paramValue) {
        // 有参数值时，以"函数名|参数值"作为检查的key
        if (StringUtils.isNotEmpty(paramValue)) {
            functionName = functionName + "|" + paramValue;
        }

        boolean flag = firstCall;
        if (flag) {
            firstCall = false;
            flag = checkFrequency(functionName);
        } else {
            // 如果配置的白名单为空，则走loadAPIWhiteList 加载方法。
            if (whiteListEnabled && whiteList.size() == 0) {
                loadWhiteList();
            }

            // 放过白名单方法
            if (whiteListEnabled && whiteList.contains(functionName)) {
                flag = true;
            } else {
                // 如果不在白名单里面，则走，检查频率
                flag = checkFrequency(functionName);
            }
        }
        return flag;
    }

    /**
     * 从白名单列表文件中加载参数
     */
    private static void loadWhiteList() {

        InputStream in = openWhiteListStream();
        if (in != null) {
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            try {
                while (br.ready()) {
                    String functionName = br.readLine();
                    // 忽略以#注释的行
                    if (!functionName.startsWith("#")) {
                        whiteList.add(functionName);
                    }
                }

                in.close();
            } catch (IOException e) {
                Logger2.warn(TAG, "loadAPIWhiteList", "解析白名单文件出现异常");
            }
        } else {
            // 如果白名单文件不存在，则null，直接使用频率控制
            whiteListEnabled = false;
        }
    }

    private static InputStream openWhiteListStream() {
        InputStream in = null;
        try {
            in = RexProjConfCtrl.getFileInCurrentRexProj(WHITE_LIST_UPDATE_PATH);
        } catch (IOException e) {
            Logger2.warn(TAG, "getInputStream", "更新资源中无api_white_list.conf文件");
            try {
                // 如果更新配置里面没有，则取asset里面默认配置
                in = AppUtils.openAsset(WHITE_LIST_ASSET_PATH);
            } catch (Exception e1) {
                Logger2.warn(TAG, "getInputStream", "api_white_list.conf在asset默认配置中找不到");
            }
        }
        return in;
    }

    private static boolean checkFrequency(String functionName) {

        boolean flag = false;
        if (callTimestamps.containsKey(functionName)) {
            Queue<Long> timestampList = callTimestamps.get(functionName);
            // 获取当前队列大小
            int size = timestampList.size();
            // 当前时间
            long now = System.currentTimeMillis();

            if (size == GlobalVars.apiLimitCount) {
                // 在有效时间内，超过指定的调用次数直接返回false。
                long timestamp = timestampList.element().longValue();
                if (Math.abs(now - timestamp) > GlobalVars.apiLimitPeriod * 1000) {
                    timestampList.poll();
                    timestampList.add(now);
                    flag = true;
                } else {
                    Logger2.stat("apiCallFail", "apiCallFail", functionName + " 方法调用失败，超出调用频率限制");
                }
            } else if (size > 0 && size < GlobalVars.apiLimitCount) {
                timestampList.add(System.currentTimeMillis());
                flag = true;
            }

        } else {
            Queue<Long> timestampList = new LinkedList<Long>();
            timestampList.add(System.currentTimeMillis());
            callTimestamps.put(functionName, timestampList);
            flag = true;
        }

        return flag;
    }
}
