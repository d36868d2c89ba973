package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;

/**
 * The ask key of a member, under app.skey.
 */
public class LoginEntity implements Serializable {
    public String skey;

    public LoginEntity app;
}
