/*
 * An account of the SDK server stand-in (SdkServer); accessors hand out copies.
 */
package stub.server;

/** A copy of an account as the server holds it (see accountByPhone, accountByName, accountById). */
public final class Account {
    public int id;
    public String phone;
    /** Set for one-click accounts only. */
    public String loginName;
    /** The password set by register, binding or reset. */
    public String password;
    /** The generated password of a one-click account; it stays valid after binding. */
    public String loginPassword;
    public String nickname;
    /** "1" under 8, "2" 8-15, "3" 16-17, "4" adult, "5" guest not yet real-named. */
    public String ageType;
    /** The device a guest account belongs to. */
    public String deviceId;
    /** yyyyMMdd, when known. */
    public String birth;
    long created;
    String playDay;
    long dayStart;

    Account copy() {
        Account a = new Account();
        a.id = id; a.phone = phone; a.loginName = loginName; a.password = password;
        a.loginPassword = loginPassword; a.nickname = nickname; a.ageType = ageType;
        a.deviceId = deviceId; a.birth = birth; a.created = created; a.playDay = playDay; a.dayStart = dayStart;
        return a;
    }
}
