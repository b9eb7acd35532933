package com.melvetro.unisdk.data;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 用来保存游戏数据相关信息
 */
public class UniGameData {
	private static final String TAG="UniGameData";
	private String roleId;
	private String uniqueRoleId;
	private String roleLevel;
	private String roleName;
	private String serverId;
	private String serverName;
	private String accountId;
	/**
	 * Raw map; setData only ever puts String values, which is what the cast in getData depends on.
	 */
	private Map extraData;
	private String loginData;


	/**
	 * 设置角色Id，游戏自行定义ID
	 * 
	 * @param roleId
	 *            角色ID
	 */
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	/**
     * 获取角色Id，游戏自行定义ID
     * 
	 * @return 返回角色ID
	 */
	public String getRoleId() {
		return roleId;
	}

	/**
	 * 设置唯一角色Id
	 * 
	 * @param uniqueRoleId
     *            唯一角色ID
	 */
	public void setUniqueRoleId(String uniqueRoleId) {
		this.uniqueRoleId = uniqueRoleId;
	}

    /**
     * 获取唯一标识ID
     *
     * @return 返回ID
     */
	public String getUniqueRoleId() {
		return uniqueRoleId;
	}

	/**
	 * 设置角色等级
	 * 
	 * @param roleLevel
     *            角色等级
	 */
	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	/**
	 * 获取角色等级
	 * 
	 * @return 等级
	 */
	public String getRoleLevel() {
		return roleLevel;
	}

	/**
	 * 设置角色名称
	 * 
	 * @param roleName
     *            角色名称
	 */
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	/**
	 * 获取角色名称
	 * 
	 * @return 角色名称
	 */
	public String getRoleName() {
		return roleName;
	}

	/**
	 * 设置服务器Id
	 * 
     * @param serverId
     *            ID
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * 获取服务器ID
	 * 
	 * @return 服务器ID
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * 设置服务器名称
	 * 
     * @param serverName
     *            名称
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * 获取服务器名称
	 * 
	 * @return 名称
	 */
	public String getServerName() {
		return serverName;
	}

    /**
     * 设置键值对
     *
     * @param name
     *            key
     * @param value
     *            value
     */
	public void setData(String name, String value) {
		if (extraData == null) {
            // Created on the first setData, so getData before any setData takes the no-map branch.
            extraData = new HashMap();
		}
		// Every key and value is written to the info log.
		Log.i(TAG, "setData key: "+name+" value: "+value);
		extraData.put(name, value);

	}

    /**
     * 获取值
     *
     * @param name
     *            key
     * @return value，不存在时返回"0"
     */
	public String getData(String name) {
		// Missing map or missing key both give "0". A key stored with a null value is present, so
		// it returns null instead: setData("vip", null) makes getData("vip") return null.
		if(extraData==null) {
            return "0";
        }
        else if(extraData.containsKey(name)) {
            Log.i(TAG, "getData key: "+name+" value: "+extraData.get(name));
            return (String) extraData.get(name);
        }
		else {
            Log.i(TAG, "getData key: "+name+" value: not found");
            return "0";
        }
	}

    /**
     * 获取账号ID
     *
     * @return 返回账号ID
     */
	public String getAccountId() {
		return accountId;
	}

    /**
     * 设置账号ID
     *
     * @param accountId 账号ID
     */
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

    /**
     * 获取登录数据
     *
     * @return 返回数据
     */
	public String getLoginData(){
		return loginData;
	}

    /**
     * 设置登录数据
     *
     * @param loginData 登录数据
     */
	public void setLoginData(String loginData){
		this.loginData = loginData;
	}

}
