// Stand-in for the host channel framework's logged-in user record (not served by any registry).
package prj.chameleon.entity;

public class UserInfo {
    public String uid;
    public String name;
    public String sessionID;

    public UserInfo() {
    }
}
