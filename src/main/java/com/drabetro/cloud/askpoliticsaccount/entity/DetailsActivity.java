/*
 * Serializable holder for detail data: two DetailsEntity records, a nested instance of this same
 * class, and the nested record types those records use.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;
import java.util.List;

public class DetailsActivity implements Serializable {
    public DetailsEntity zwen;

    public DetailsEntity sug;

    /**
     * Holds another instance of this class, so one object can carry a second zwen and sug pair.
     */
    public DetailsActivity app;



    public static class DetailsEntity implements Serializable{
        public String title;
        public String content;
        public int mtid;
        public String created_at;
        public String status_str;
        public int cstatus;
        public int cnum;
        public int scope_type;
        public int scope;
        public int znum;
        public int auto_evaluatetime;
        public int dept_id;
        public boolean had_chase;
        public String dept_name;
        public String share_url;
        public String area;
        /**
         * Each attachment file carries a suid and a url.
         */
        public List<File> attachments;
        /**
         * Reply entries, each with its own attachment list.
         */
        public List<ReplyDetail> reply;
    }

    public static class ReplyDetail implements Serializable {
        public String remark;
        public String dept_pic;
        public String dept_title;
        public List<File> attachments;
        public String created_at;
        public String reply;
    }

    public static class File implements Serializable {
        public String suid;
        public String url;

    }
}
