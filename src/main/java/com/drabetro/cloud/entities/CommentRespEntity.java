package com.drabetro.cloud.entities;

import java.util.List;

/**
 * One page of a member's comments: the member's count of comments and the page.
 */
public class CommentRespEntity {
    public int total_number;
    public List<CommentEntity> comments;
}
