package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.LoginType;

import java.io.Serializable;

/**
 * EventBus event posted when the login screen closes: whether the member signed in, and why the
 * login was asked for.
 */
public class LoginAccountEntity implements Serializable {
    public boolean isSuccess;
    public LoginType loginType;
}
