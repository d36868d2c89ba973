/*
 * Stand-in for the Changyan comment SDK: one page of a topic's comments (a topic is the comment
 * thread of one article), with the topic's id, its comment count and its most supported comments.
 */
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicLoadResp {
    public long topic_id;
    public int cmt_sum;
    public ArrayList<Comment> hots;
    public ArrayList<Comment> comments;
}
