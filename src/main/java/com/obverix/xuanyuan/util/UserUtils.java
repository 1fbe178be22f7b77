/*
 * Looks up the username of the current troop's member whose Huanxin id matches the given one. It
 * uses TroopHelper and returns null when no troop is available or no member matches.
 */
package com.obverix.xuanyuan.util;

import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.entity.User;

public class UserUtils {

    /**
     * 根据环信id获取对应user的用户名
     * 
     * @param username 环信id
     * @return 对应user的用户名，找不到时为null
     */
    public static String getHuanXinUserName(XuanyuanApplication app, String username) {
    	TroopHelper troopHelp = TroopHelper.getInstance(app);
        if (troopHelp.isTroopAvailable()) {
        	User user=troopHelp.findUserInTroopByHuanxinId(username);
        	if (user != null) {
				return user.getUsername();
			}
        }

        return null;
    }

}
