/*
 * Holds one stored login record, which LoginDao_Impl binds to the loginType table column by
 * column. An id left at 0 is stored as NULL on insert, so the table picks the key, and each String
 * field may be null because it is written as SQL NULL and read back as such.
 */
package com.evvario.common.db.entity;

public class LoginType {

    public int id;
    public int loginType;
    public String account;
    public String accessToken;
    public String password;
    public String loginToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccount() {
        return account;
    }

    public int getId() {
        return id;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getPassword() {
        return password;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
