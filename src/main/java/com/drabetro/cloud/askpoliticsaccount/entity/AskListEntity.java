package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of questions under "app"; each question is an entry of the same class.
 */
public class AskListEntity implements Serializable {
    public String id;
    public String title;
    /**
     * The URL of the question's picture, empty without one.
     */
    public String attachments;
    public String status_str;
    public int cstatus;
    public String created_at;
    public String updated_at;

    public List<AskListEntity> app = new ArrayList<>();
}
