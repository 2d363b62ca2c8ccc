package cn.uc.gamesdk.info;

import java.io.Serializable;

/**
 * 
 * 项目名称：ucgamesdk
 * 类名称：PaymentInfo
 * 类描述： 游戏发起支付时传入的支付信息
 */
public class PaymentInfo implements Serializable {
	private static final long serialVersionUID = 4919425727946561245L;

	private String roleId;
	private String roleName;
	private String grade;
	private String customInfo;
	private boolean allowContinuousPay;
	private float amount;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getCustomInfo() {
		return customInfo;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public boolean isAllowContinuousPay() {
		return allowContinuousPay;
	}

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	@Override
	public String toString() {
		return "PaymentInfo [roleId=" + roleId + ", roleName=" + roleName
				+ ", grade=" + grade + ", customInfo=" + customInfo
				+ ", allowContinuousPay=" + allowContinuousPay + ", amount="
				+ amount + "]";
	}
}
