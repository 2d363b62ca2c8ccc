package cn.uc.gamesdk.view.config.widget;

/**
 * 输入框的输入模式：可否编辑、是否以密码形式显示
 */
public enum InputMode {
	/** 帐号，可编辑 */
	ACCOUNT_EDITABLE,
	/** 帐号，不可编辑 */
	ACCOUNT_DISEDITABLE,
	/** 密码（掩码），可编辑 */
	PASSWORD_EDITABLE,
	/** 密码（掩码），不可编辑 */
	PASSWORD_DISEDITABLE,
	/** 密码（明文），可编辑，右侧按钮显示"取消" */
	PASSWORD_PLAIN_EDITABLE,
	/** 密码（明文），不可编辑，右侧按钮显示"修改" */
	PASSWORD_PLAIN_DISEDITABLE
}
