package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;

/**
 * Whether a question needs the asker's mobile number confirmed by a code, under app.mobile_audit
 * ("1" when it does).
 */
public class ISneedMobilesEntity implements Serializable {
    public String mobile_audit;

    public ISneedMobilesEntity app;
}
