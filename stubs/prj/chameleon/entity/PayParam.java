// Stand-in for the host channel framework's payment parameters (not served by any registry).
package prj.chameleon.entity;

public class PayParam {
    private String serverId;
    private int realPayMoney; // 分
    private String payInfo;
    private String orderId;
    private String roleId;
    private String roleName;
    private String productID;
    private String productName;
    private int productCount;

    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }

    public int getRealPayMoney() { return realPayMoney; }
    public void setRealPayMoney(int realPayMoney) { this.realPayMoney = realPayMoney; }

    public String getPayInfo() { return payInfo; }
    public void setPayInfo(String payInfo) { this.payInfo = payInfo; }

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }

    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }

    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }

    public String getProductID() { return productID; }
    public void setProductID(String productID) { this.productID = productID; }

    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }

    public int getProductCount() { return productCount; }
    public void setProductCount(int productCount) { this.productCount = productCount; }
}
