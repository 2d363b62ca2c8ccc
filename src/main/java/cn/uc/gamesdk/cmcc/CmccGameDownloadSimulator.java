package cn.uc.gamesdk.cmcc;

import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.KulInfo;
import cn.uc.gamesdk.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 模拟移动游戏下载，以获得下载鉴权：
 * 取jad描述文件（得到手机号码和唯一key），等待后再下载其中的jar地址。
 * execute返回-1表示成功，否则为失败的步骤。
 */
public class CmccGameDownloadSimulator {

	private static final String TAG = "CmccGameDownloadSimulator";

	/** 成功 */
	private static final int RESULT_SUCCESS = -1;
	/** 失败步骤：获取jad */
	private static final int STEP_JAD = 1;
	/** 失败步骤：解析jad */
	private static final int STEP_PARSE = 2;
	/** 失败步骤：下载jar */
	private static final int STEP_JAR = 3;

	/** jad中手机号码的属性名 */
	private static final String JAD_MOBILE_NUMBER = "mobileNumber";
	/** jad中唯一key的属性名 */
	private static final String JAD_UNIQUE_KEY = "uniqueKey";
	/** jad中jar地址的属性名 */
	private static final String JAD_JAR_URL = "MIDlet-Jar-URL";

	/** 默认超时时间（秒） */
	private static final int DEFAULT_TIMEOUT = 30;

	private String jadUrl;
	private String referUrl;
	private String ua;
	private KulInfo kulInfo;
	private CmccJadInfo jadDescriptor;

	/**
	 * @param jadUrl
	 *            jad描述文件地址
	 * @param referUrl
	 *            来源地址
	 * @param ua
	 *            User-Agent
	 */
	public CmccGameDownloadSimulator(String jadUrl, String referUrl, String ua) {
		this.jadUrl = jadUrl;
		this.referUrl = referUrl;
		this.ua = ua;
	}

	/**
	 * 设置鉴权信息，下载成功后其中的手机号码和K值被更新
	 */
	public void setKulInfo(KulInfo kulInfo) {
		this.kulInfo = kulInfo;
	}

	public KulInfo getKulInfo() {
		return kulInfo;
	}

	public CmccJadInfo getJadDescriptor() {
		return jadDescriptor;
	}

	/**
	 * 执行模拟下载
	 * 
	 * @return -1 成功，否则为失败的步骤
	 */
	public int execute() {
		int connectTimeout = DEFAULT_TIMEOUT;
		int readTimeout = DEFAULT_TIMEOUT;
		if (kulInfo != null) {
			connectTimeout = kulInfo.getConnectTimeout() > 0 ? kulInfo.getConnectTimeout() : connectTimeout;
			readTimeout = kulInfo.getParseTimeout() > 0 ? kulInfo.getParseTimeout() : readTimeout;
		}
		if (StringUtils.isEmpty(jadUrl)) {
			Logger2.warn(TAG, "execute", "jad地址为空");
			return STEP_JAD;
		}
		String jad = get(jadUrl, connectTimeout, readTimeout);
		if (jad == null) {
			return STEP_JAD;
		}
		String mobileNumber = null;
		String uniqueKey = null;
		String jarUrl = null;
		for (String line : jad.split("\r?\n")) {
			int pos = line.indexOf(':');
			if (pos <= 0) {
				continue;
			}
			String name = line.substring(0, pos).trim();
			String value = line.substring(pos + 1).trim();
			if (JAD_MOBILE_NUMBER.equalsIgnoreCase(name)) {
				mobileNumber = value;
			} else if (JAD_UNIQUE_KEY.equalsIgnoreCase(name)) {
				uniqueKey = value;
			} else if (JAD_JAR_URL.equalsIgnoreCase(name)) {
				jarUrl = value;
			}
		}
		if (StringUtils.isEmpty(uniqueKey)) {
			Logger2.warn(TAG, "execute", "jad中没有唯一key");
			return STEP_PARSE;
		}
		jadDescriptor = new CmccJadInfo(mobileNumber, uniqueKey);
		if (kulInfo != null) {
			if (StringUtils.isNotEmpty(mobileNumber)) {
				kulInfo.setMobileNum(mobileNumber);
			}
			kulInfo.setKValue(uniqueKey);
		}

		if (StringUtils.isNotEmpty(jarUrl)) {
			// 下载前等待
			if (kulInfo != null && kulInfo.getDelayDown() > 0) {
				try {
					Thread.sleep(kulInfo.getDelayDown() * 1000L);
				} catch (InterruptedException e) {
					Logger2.debug(TAG, "execute", "等待被中断");
				}
			}
			if (get(jarUrl, connectTimeout, readTimeout) == null) {
				return STEP_JAR;
			}
		}
		Logger2.debug(TAG, "execute", "下载鉴权成功");
		return RESULT_SUCCESS;
	}

	/**
	 * GET请求，带来源地址和User-Agent；失败返回null
	 */
	private String get(String url, int connectTimeout, int readTimeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeout * 1000);
			conn.setReadTimeout(readTimeout * 1000);
			if (StringUtils.isNotEmpty(ua)) {
				conn.setRequestProperty("User-Agent", ua);
			}
			if (StringUtils.isNotEmpty(referUrl)) {
				conn.setRequestProperty("Referer", referUrl);
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Logger2.warn(TAG, "get", url + " 响应码：" + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Logger2.warn(TAG, "get", url + " 请求出错：" + e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
