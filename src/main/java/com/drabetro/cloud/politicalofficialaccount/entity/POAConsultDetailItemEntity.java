package com.drabetro.cloud.politicalofficialaccount.entity;

/**
 * A part of a question's detail page: its kind (type, the row's view type) and its text.
 */
public class POAConsultDetailItemEntity {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
