/*
 * The role the game describes. Every field starts as an empty string rather than null.
 * submitRoleInfo sends the server id, role id, name and level to the server, while server name and
 * VIP level have setters only.
 */
package com.torrora.android.sdk.bean;

public class QGRoleInfo {

	private String roleId = "";
	private String roleName = "";
	private String roleLevel = "";
	private String serverName = "";
	private String vipLevel = "";
	private String serverId = "";

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getServerId() {
		return serverId;
	}
}
