/*
 * Shared constants for response JSON keys, boolean state values in numeric and text form,
 * cooperation modes, the mobile bill business id and name, the session-expired code and the
 * not-logged-in and invalid-login-key markers.
 */
package cn.uc.gamesdk.control;

/**
 * <p>该类为储存StatusCodes的基类</p>
 */
public class StatusCodes {

    /**
     * JSON field names for the status, code and message of a server response.
     */
    public static final String STATUS_KEY = "status";
    public static final String CODE_KEY = "code";
    public static final String MSG_KEY = "msg";
    
    
    /**
     * <p>Boolean状态码，0表示false</p>
     */
    public static final int STATE_FALSE = 0;
    
    /**
     * <p>Boolean状态码，1表示true</p>
     */
    public static final int STATE_TRUE = 1;
    
    /**
     * <p>默认的联运模式</p>
     */
    public static final int MODE_DEFAULT = 0;
    
    /**
     * <p>单游戏联运模式</p>
     */
    public static final int MODE_ONE = 1;
    
    /**
     * <p>代理联运模式</p>
     */
    public static final int MODE_TWO = 2;
    
    /**
     * <p>与移动手机话费充值相关的状态码</p>
     */
    public static final int MOBILE_BILL_ID = 1021;
    
    /**
     * <p>与移动话费充值相关的业务名称</p>
     */
    public static final String MOBILE_BILL_NAME = "中国移动手机话费充值";
    
    /**
     * <p>登录会话到期代码</p>
     */
    public static final int SESSION_EXPIRED_CODE = 1199;
    
    
    /**
     * <p>状态变量，1=true</p>
     */
    public static final String STATE_TRUE_TEXT = "1";
    
    /**
     * <p>状态变量，0=false</p>
     */
    public static final String STATE_FALSE_TEXT = "0";
    
    /**
     * <p>用户未登录的标识</p>
     */
    public static final String USER_NOT_LOGIN = "USER_NOT_LOGIN";
    
    /**
     * <p>无效登录KEY的标识</p>
     */
    public static final String INVALID_LOGIN_KEY = "INVALID_LOGIN_KEY";
}
