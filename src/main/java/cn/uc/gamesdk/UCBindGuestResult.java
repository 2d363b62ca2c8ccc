package cn.uc.gamesdk;

/**
 * 游客绑定结果，由游戏构造
 */
public class UCBindGuestResult {
	private boolean success;
	private String msg;

	public UCBindGuestResult() {
	}

	public UCBindGuestResult(boolean success, String msg) {
		this.success = success;
		this.msg = msg;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
