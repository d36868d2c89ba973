package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The member calls' result: the member's account.
 */
public class SocialLoginEntity implements Serializable {
    private AccountEntity info;

    public AccountEntity getInfo() {
        return info;
    }

    public void setInfo(AccountEntity info) {
        this.info = info;
    }
}
