// Stand-in for the host channel framework's role data upload parameters (not served by any registry).
package prj.chameleon.entity;

public class UserUploadParam {
    private int actionType; // 1 进入游戏, 2 创建角色, 3 角色升级
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String partyName;
    private int balance;
    private int vipLevel;
    private String roleCreateTime;
    private String roleUpdateTime;

    public int getActionType() { return actionType; }
    public void setActionType(int actionType) { this.actionType = actionType; }

    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }

    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }

    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }

    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }

    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }

    public String getPartyName() { return partyName; }
    public void setPartyName(String partyName) { this.partyName = partyName; }

    public int getBalance() { return balance; }
    public void setBalance(int balance) { this.balance = balance; }

    public int getVipLevel() { return vipLevel; }

    public String getRoleCreateTime() { return roleCreateTime; }

    public String getRoleUpdateTime() { return roleUpdateTime; }
}
