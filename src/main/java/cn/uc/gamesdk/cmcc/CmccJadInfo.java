package cn.uc.gamesdk.cmcc;

/**
 * 移动游戏下载描述文件（jad）中的鉴权信息
 */
public class CmccJadInfo {

	/** 手机号码 */
	private String mobileNumber;
	/** 唯一key（支付key） */
	private String uniqueKey;

	CmccJadInfo(String mobileNumber, String uniqueKey) {
		this.mobileNumber = mobileNumber;
		this.uniqueKey = uniqueKey;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getUniqueKey() {
		return uniqueKey;
	}
}
