package com.zendanor.client.bookstore.dao.model;

/**
 * What a login or registration response gives: the user id and the account status.
 */
public class AuthSettings {

    private String uId;

    private String accountStatus;

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }
}
