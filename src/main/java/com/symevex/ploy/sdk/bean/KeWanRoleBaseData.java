/*
 * Role data holder with write-only setters, serialised by Gson with the field names as JSON keys.
 * Balance and friend list are nested objects built from the two static classes. Unset int fields
 * go out as 0, and unset object fields stay null, which Gson leaves out by default.
 */
package com.symevex.ploy.sdk.bean;

/**
 * Role data uploaded to the server; serialised by field name with Gson.
 */
public class KeWanRoleBaseData {

    /**
     * Zone id is numeric, while roleid below is a string.
     */
    private int zoneid;
    private String zonename;
    private String roleid;
    private String rolename;
    /**
     * Party id defaults to 0 when not set, beside the party name text.
     */
    private int partyid;
    private String partyname;
    /**
     * Profession role and profession each come as an id with a display name.
     */
    private int professionroleid;
    private String professionrolename;
    private int professionid;
    private String profession;
    /**
     * Gender is free text.
     */
    private String gender;
    /**
     * rolelevel, vip and power are plain ints and go out as 0 when not set.
     */
    private int rolelevel;
    private int vip;
    private String partyrolename;
    private int power;
    /**
     * Nested objects stay null and are left out of the JSON unless a setter supplies them.
     */
    private KeWanBalance balance;
    private KeWanFriendlist friendlist;
    /**
     * Set by the caller; this class places no rule on its value.
     */
    private String type;

    public void setZoneid(int zoneid) {
        this.zoneid = zoneid;
    }

    public void setZonename(String zonename) {
        this.zonename = zonename;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setPartyid(int partyid) {
        this.partyid = partyid;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public void setProfessionroleid(int professionroleid) {
        this.professionroleid = professionroleid;
    }

    public void setProfessionrolename(String professionrolename) {
        this.professionrolename = professionrolename;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setRolelevel(int rolelevel) {
        this.rolelevel = rolelevel;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setBalance(KeWanBalance balance) {
        this.balance = balance;
    }

    public void setFriendlist(KeWanFriendlist friendlist) {
        this.friendlist = friendlist;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Nested JSON object with id, name and amount, all set through the setters.
     */
    public static class KeWanBalance {

        private int balanceid;
        private String balancename;
        private int balancenum;

        public void setBalanceid(int balanceid) {
            this.balanceid = balanceid;
        }

        public void setBalancename(String balancename) {
            this.balancename = balancename;
        }

        public void setBalancenum(int balancenum) {
            this.balancenum = balancenum;
        }
    }

    /**
     * Nested JSON object; its roleid is an int, unlike the outer string roleid.
     */
    public static class KeWanFriendlist {

        private int roleid;
        private int nexusid;
        private int intimacy;
        private String nexusname;

        public void setRoleid(int roleid) {
            this.roleid = roleid;
        }

        public void setNexusid(int nexusid) {
            this.nexusid = nexusid;
        }

        public void setIntimacy(int intimacy) {
            this.intimacy = intimacy;
        }

        public void setNexusname(String nexusname) {
            this.nexusname = nexusname;
        }
    }
}
