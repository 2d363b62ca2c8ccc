package cn.uc.gamesdk.model.menu;

/**
 * 点击动作参数：打开指定业务页面，附带hash与get参数
 */
public class ActionParams {
	/**
	* 业务名称（H5入口）
	*/
	private String business;
	/**
	* 页面hash
	*/
	private String hash;
	/**
	* 页面get参数
	*/
	private String params;

	/**
	* 构造函数
	*/
	public ActionParams(String business, String hash, String params) {
		this.business = business;
		this.hash = hash;
		this.params = params;
	}

	public String getBusiness() {
		return business;
	}

	public String getHash() {
		return hash;
	}

	public String getParams() {
		return params;
	}
}
