package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;

/**
 * A notice to the member; had_read is 1 once it has been read.
 */
public class MsgEntity implements Serializable {
    public String notify_title;
    public String notify_desc;
    public String createtime;
    public int had_read;
}
