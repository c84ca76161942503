/*
 * xUtils table row for a saved account. The id is not generated, so it must be set to the server's
 * id before saving. saveTime defaults to the moment of construction.
 */
package com.symevex.ploy.sdk.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地保存的账号; id 由服务端分配
 */
@Table(name = "kewan_account")
public class AccountBean {

    /**
     * autoGen is false, so rows with the same id address the same record.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;

    @Column(name = "phone")
    private String phone;

    @Column(name = "password")
    private String password;

    @Column(name = "saveTime")
    private long saveTime;

    /**
     * Stamps creation time in milliseconds; setSaveTime can replace it.
     */
    public AccountBean() {
        this.saveTime = System.currentTimeMillis();
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}
