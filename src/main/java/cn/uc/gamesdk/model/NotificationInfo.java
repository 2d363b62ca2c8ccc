/*
 * Data holder for one notification message. It holds its identifiers, text or image content with a
 * link, priority, how often and how long it is shown, the time window it applies to and its type.
 * Constants give default values for these fields. Setters store values unchecked, and toString
 * lists every field for logging.
 */
package cn.uc.gamesdk.model;

/**
 * 消息通知
 */
public class NotificationInfo {

	/**
	 * 非法数据
	 */
	public final static int INVALID_ID = -1;
	/**
	 * 默认内容
	 */
	public final static String DEFAULT_CONTENT = "";
	/**
	 * 默认的url
	 */
	public final static String DEFAULT_CONTENT_URL = "";
	/**
	 * 默认消息类型
	 */
	public final static int TYPE_NOTICE = 1;
	/**
	 * 默认消息频率
	 */
	public final static int RATE_ONCE = 1;
	/**
	 * 默认显示时间
	 */
	public final static int DISPLAY_SECONDS = 5;
	/**
	 * 默认的开始时间
	 */
	public final static long START_TIME_DEFAULT = 0L;
	/**
	 * 默认的结束时间
	 */
	public final static long END_TIME_DEFAULT = 0;
	/**
	 * 图片消息
	 */
	public final static int TYPE_IMAGE = 2;
	/**
	 * 文本消息
	 */
	public final static int TYPE_TEXT = 1;
	
	/**
	 * id and msgId are separate fields; INVALID_ID (-1) is the value the class gives for invalid
	 * data.
	 */
	private int id;
	private int msgId;
	private int ucid;
	private String content;
	private String contentUrl;
	private int priority;
	private int msgRate;
	/**
	 * DISPLAY_SECONDS, which is 5, is the default display value the class offers.
	 */
	private int displayTime;
	/**
	 * startTime and endTime bound when the message applies; both default constants are 0.
	 */
	private long startTime;
	private long endTime;
	private int gameId;
	/**
	 * Holds TYPE_TEXT (1) or TYPE_IMAGE (2). TYPE_NOTICE is also 1, so a value of 1 matches both
	 * the notice default and the text type.
	 */
	private int msgType;
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getUcid() {
		return ucid;
	}

	public void setUcid(int ucid) {
		this.ucid = ucid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getMsgRate() {
		return msgRate;
	}

	public void setMsgRate(int msgRate) {
		this.msgRate = msgRate;
	}

	public int getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(int displayTime) {
		this.displayTime = displayTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	/**
	 * Builds a one-line dump of every field in declaration order; a null content or contentUrl
	 * prints as "null".
	 */
	@Override
	public String toString() {
		return "NotificationInfo [id=" + id + ", msgId=" + msgId + ", ucid="
				+ ucid + ", content=" + content + ", contentUrl=" + contentUrl
				+ ", priority=" + priority + ", msgRate=" + msgRate
				+ ", dispalyTime=" + displayTime + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", gameId=" + gameId + ", msgType="
				+ msgType + "]";
	}

}
