package com.drabetro.cloud.politicalofficialaccount.entity;

/**
 * A political account's answer to a question: the account's name, the answer and its time.
 */
public class POAAnswerEntity {
    private String accountName;
    private String content;
    private String createdStr;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }
}
