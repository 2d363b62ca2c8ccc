package cn.uc.gamesdk.model;

/**
 * 移动话费支付的鉴权信息（K/U/L值、手机号、下载与登录参数），按IMSI保存在cmccauthinfo表中
 */
public class KulInfo {

	/** K值：移动支付key（下载鉴权得到的唯一key） */
	private String kValue;
	/** U值：移动游戏平台用户ID */
	private String uValue;
	/** L值：移动游戏平台登录key */
	private String lValue;
	/** 手机号码 */
	private String mobileNum;
	/** IMSI */
	private String imsi;
	/** 下载（jad描述文件）地址 */
	private String downUrl;
	/** 下载时的来源地址 */
	private String referUrl;
	/** 移动游戏平台登录地址 */
	private String loginUrl;
	/** 访问移动平台使用的User-Agent */
	private String ua;
	/** 下载前等待的秒数 */
	private int delayDown;
	/** 下载鉴权后登录前等待的秒数 */
	private int delayLogin;
	/** 最后更新时间（毫秒） */
	private long lastUpdate;
	/** 联网超时时间（秒） */
	private int connectTimeout;
	/** 解析jad的超时时间（秒） */
	private int parseTimeout;
	/** 短信发送次数 */
	private int smsSendCount;
	/** 短信重试次数 */
	private int smsRetryCount;

	public String getKValue() {
		return kValue;
	}

	public void setKValue(String kValue) {
		this.kValue = kValue;
	}

	public String getUValue() {
		return uValue;
	}

	public void setUValue(String uValue) {
		this.uValue = uValue;
	}

	public String getLValue() {
		return lValue;
	}

	public void setLValue(String lValue) {
		this.lValue = lValue;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getReferUrl() {
		return referUrl;
	}

	public void setReferUrl(String referUrl) {
		this.referUrl = referUrl;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getUa() {
		return ua;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public int getDelayDown() {
		return delayDown;
	}

	public void setDelayDown(int delayDown) {
		this.delayDown = delayDown;
	}

	public int getDelayLogin() {
		return delayLogin;
	}

	public void setDelayLogin(int delayLogin) {
		this.delayLogin = delayLogin;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getParseTimeout() {
		return parseTimeout;
	}

	public void setParseTimeout(int parseTimeout) {
		this.parseTimeout = parseTimeout;
	}

	public int getSmsSendCount() {
		return smsSendCount;
	}

	public void setSmsSendCount(int smsSendCount) {
		this.smsSendCount = smsSendCount;
	}

	public int getSmsRetryCount() {
		return smsRetryCount;
	}

	public void setSmsRetryCount(int smsRetryCount) {
		this.smsRetryCount = smsRetryCount;
	}
}
