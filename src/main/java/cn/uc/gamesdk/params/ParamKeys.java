/*
 * String constants used as JSON key names in server requests and replies, grouped by feature in
 * blocks. Some names share a value, so either name reads the same field.
 */
package cn.uc.gamesdk.params;

/**
 * 请求返回值的关键参数key定义
 */
public class ParamKeys {

	public static final String FRIENDS = "friends";
	public static final String TOTAL_COUNT = "totalCount";
	public static final String UIDS = "uids";
	public static final String OPEN_TEST_GAME = "openTestGame";

	/**
	 * STATUS and STATUS_ALT are both "status", so they refer to the same key.
	 */
	public static final String STATUS = "status";
	public static final String MESSAGE = "message";
	public static final String STATUS_ALT = "status";
	public static final String CMB_INFO = "cmbInfo";
	public static final String GRADE = "grade";
	public static final String VALID_FROM = "validFrom";
	public static final String VALID_TO = "validTo";
	public static final String PRIVS = "privs";

	public static final String ENJOY = "enjoy";
	public static final String P_ID = "pId";
	public static final String PROJECT_NBR = "projectNbr";
	public static final String NODES = "nodes";
	public static final String NBR = "nbr";
	public static final String VERSION = "ver";
	public static final String ENTRY = "entry";

	public static final String FILE = "file";
	public static final String DOWN_KEY = "downKey";
	public static final String FILES = "files";
	public static final String ACTION = "action";

	public static final String LOGIN_URL = "loginUrl";
	public static final String UA = "ua";

	/**
	 * SdkResponse reads its result from the object under STATE; RESULT is a separate key.
	 */
	public static final String RESULT = "result";
	public static final String STATE = "state";

	public static final String PAY_KEY = "payKey";
	public static final String DOWN_URL = "downUrl";
	public static final String REFER_URL = "referUrl";
	public static final String DELAY_DOWN = "delayDown";
	public static final String DELAY_LOGIN = "delayLogin";
	public static final String ORDER_ID = "orderId";
	public static final String PAY_KEY_EXPIRE = "payKeyExpire";
	public static final String CERT_DATA = "certData";
	public static final String PAY_URL = "payUrl";

	public static final String CONTENT = "content";
	public static final String LOG_TYPE = "logType";

	public static final String CLIENT_CONFIG = "clientConfig";
	public static final String API_LIMIT_PERIOD = "apiLimitPeriod";
	public static final String API_LIMIT_COUNT = "apiLimitCount";
	/**
	 * MSG_TEXT and MSG share the value "msg". SdkResponse reads MSG from inside the state object.
	 */
	public static final String MSG_TEXT = "msg";
	public static final String GET_TIPS_INFO_TIME = "getTipsInfoTime";
	public static final String FIRST_TIPS_DISPLAY_TIME = "firstTipsDispalyTime";
	public static final String TIPS_SHOW_BLANK_PERIOD = "tipsShowBlankPeriod";

	public static final String SWITCH = "switch";
	public static final String DISABLE_DEVICE_VERIFY = "disableDeviceVerify";
	public static final String LOGIN_UI_SWITCH_BY_UC = "loginUISwitchByUC";

	/**
	 * CODE, MSG, ID and DATA are the keys the SdkResponse parser reads. A missing CODE, MSG or ID
	 * makes it fall back to a local failure code.
	 */
	public static final String CODE = "code";
	public static final String MSG = "msg";
	public static final String ID = "id";
	public static final String DATA = "data";

	/**
	 * Read with optInt inside state, so a reply without it gives 0.
	 */
	public static final String UPDATE_FREQ = "updateFreq";

	/**
	 * Same key ClientParams uses for the session id in its JSON.
	 */
	public static final String SESSION_ID = "si";

	public static final String HOST = "host";
	/**
	 * HOST and HOST_DEBUG differ only by the "_debug" suffix.
	 */
	public static final String HOST_DEBUG = "host_debug";

	public static final String SCOPE = "scope";
	public static final String URL = "url";
	public static final String SIZE = "size";
	public static final String LEVEL = "level";
	public static final String UPLOAD = "upload";
	public static final String TRUST_DOMAIN = "trustDomain";
	public static final String LOG = "log";
	public static final String APP_CACHE = "appCache";

	public static final String SID = "sid";
	public static final String UCID = "ucid";
	public static final String GAME_NAME = "gameName";
	public static final String PASSWORD = "password";

	public static final String NICK_NAME = "nickName";
	public static final String EMAIL = "email";
	public static final String MOBI = "mobi";
	public static final String TIMEOUT = "timeout";
	public static final String IS_ALPHA = "isAlpha";

}
