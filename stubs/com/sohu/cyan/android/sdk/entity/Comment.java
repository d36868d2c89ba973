/*
 * Stand-in for the Changyan comment SDK (com.sohu.cyan.*, not served by any registry): a comment
 * as the comment service answers it. Only the fields the app reads.
 */
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Comment implements Serializable {
    public long comment_id;
    public long reply_id;
    public long create_time;
    public String content;
    public int support_count;
    public int oppose_count;
    public int reply_count;
    public int top;
    public int score;
    public String ip;
    public String ip_location;
    public String from;
    public String metadata;
    public Passport passport;
    /** The replies of a top-level comment, oldest first. */
    public ArrayList<Comment> comments;
    public ArrayList<Comment> childComment;
    public ArrayList<String> attachments;

    /** The commenter. */
    public static class Passport implements Serializable {
        public String nickname;
        public String img_url;
    }
}
