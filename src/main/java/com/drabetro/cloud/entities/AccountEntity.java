/*
 * Holds the signed-in member's ids, certification state and mobile number with plain getters and
 * setters. It is Serializable, so the whole object can be written out and read back.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The signed-in member, stored by AccountUtils.
 */
public class AccountEntity implements Serializable {
    private String memberid;
    private String accountId;
    /**
     * A primitive int, so it reads 0 until it is set.
     */
    private int cert_state;
    private String mobile;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getCert_state() {
        return cert_state;
    }

    public void setCert_state(int cert_state) {
        this.cert_state = cert_state;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
