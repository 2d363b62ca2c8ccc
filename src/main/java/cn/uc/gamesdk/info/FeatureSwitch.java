/*
 * Holds two serializable on/off flags, one for pay history and one for user change. The
 * no-argument constructor turns pay history on and user change off, while the other constructor
 * and the setters accept any pair of values.
 */
package cn.uc.gamesdk.info;

import java.io.Serializable;

/**
 * 
 * 项目名称：ucgamesdk
 * 类名称：FeatureSwitch
 * 类描述： 功能开关
 */
public class FeatureSwitch implements Serializable{
	/**
	 * Fixed serial version, so serialized instances stay readable while the field set is
	 * unchanged.
	 */
	private static final long serialVersionUID = 8675494302160746320L;
	
	private boolean enablePayHistory;
	private boolean enableUserChange;

	public FeatureSwitch(boolean enablePayHistory, boolean enableUserChange){
		this.enablePayHistory = enablePayHistory;
		this.enableUserChange = enableUserChange;
	}
	
	public FeatureSwitch(){
		this.enablePayHistory = true;
		this.enableUserChange = false;
	}
	
	public boolean isEnablePayHistory() {
		return enablePayHistory;
	}

	public void setEnablePayHistory(boolean enablePayHistory) {
		this.enablePayHistory = enablePayHistory;
	}

	public boolean isEnableUserChange() {
		return enableUserChange;
	}

	public void setEnableUserChange(boolean enableUserChange) {
		this.enableUserChange = enableUserChange;
	}
}
