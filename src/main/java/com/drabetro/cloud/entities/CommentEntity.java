package com.drabetro.cloud.entities;

import com.sohu.cyan.android.sdk.entity.Comment;

/**
 * A comment as the comment lists show it: the comment service's comment, the article it belongs
 * to, and whether its full text is open.
 */
public class CommentEntity extends Comment {
    public NewItem comment_content_info;
    public boolean isShowAll;

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
