/*
 * Describes a player's game role: role id and name, zone id and name, level and VIP level. An
 * instance can be built empty and filled through setters, or filled at once by the six-argument
 * constructor, whose arguments follow the field order.
 */
package com.lorlevex.sdk.data;

public class BwsRoleInfo {

    private String roleId;
    private String roleName;
    private String zoneId;
    private String zoneName;
    /**
     * Levels are kept as strings, so any numeric comparison needs the caller to parse them.
     */
    private String roleLevel;
    private String roleVipLevel;

    public BwsRoleInfo() {
    }

    /**
     * All arguments are positional strings, so swapping two of them, such as zoneId and zoneName,
     * still compiles without error.
     */
    public BwsRoleInfo(String roleId, String roleName, String zoneId, String zoneName, String roleLevel, String roleVipLevel) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.roleLevel = roleLevel;
        this.roleVipLevel = roleVipLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
