/*
 * Fills missing role fields on a payment and validates role data passed in by the game.
 * fillDefaultRole copies the global roleId and roleName into empty fields. validateRole writes
 * each valid value into GlobalVars and adds a message for each invalid one.
 */
package cn.uc.gamesdk.control;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.util.StringUtils;

public class RoleCtrl {

    /**
     * 填充默认的游戏角色信息
     */
    public static void fillDefaultRole(PaymentInfo payInfo) {
        // Only empty fields are replaced. For example, a roleId of "" with a global of "r1"
        // becomes "r1", while a set roleId is kept.
        if (StringUtils.isEmpty(payInfo.getRoleId())) {
            payInfo.setRoleId(GlobalVars.roleId);
        }

        if (StringUtils.isEmpty(payInfo.getRoleName())) {
            payInfo.setRoleName(GlobalVars.roleName);
        }
    }
    
    /**
     * 角色信息校验
     */
    public static boolean validateRole(String zoneName, String roleId, String roleName, StringBuilder errorInfo){
    	// All three values are checked even after a failure, so errorInfo gathers every problem.
    	// Valid values reach the globals even when another value is invalid.
    	boolean result = true;
    	
		if (StringUtils.isNotEmpty(zoneName)) {
			GlobalVars.gameParamInfo.setServerName(zoneName);
		}else{
			result = false;
			// A non-null value that fails isNotEmpty is taken to be an empty string. In the null
			// branch the concatenation prints "null". The roleName messages have no trailing
			// newline.
			if(zoneName!=null){
				errorInfo.append("zoneName无效,CP传入的ZoneName为 空串 \n");	
			}else{
				errorInfo.append("zoneName无效,CP传入的ZoneName为"+zoneName+ "\n");
			}
		}
		
		if (StringUtils.isNotEmpty(roleId)) {
			GlobalVars.roleId = roleId;
		}else{
			result = false;
			if(roleId!=null){
				errorInfo.append("roleId无效,CP传入的roleId为 空串 \n");	
			}else{
				errorInfo.append("roleId无效,CP传入的roleId为"+roleId+ "\n");
			}
		}
		
		if (StringUtils.isNotEmpty(roleName)) {
			GlobalVars.roleName = roleName;
		}else{
			result = false;
			if(roleName!=null){
				errorInfo.append("roleName无效,CP传入的roleName为 空串 \n");	
			}else{
				errorInfo.append("roleName无效,CP传入的roleName为"+roleName);
			}
		}
    	
	return result;	
    }
}
