package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.consult.entity.ConsultNewsItem;

/**
 * A row of the search results: a section's header (category), an account, a question (consult)
 * or an information item; one of them is set.
 */
public class POASearchResultItemEntity {
    private CategoryEntity category;
    private POAAccountEntity account;
    private ConsultNewsItem consult;
    private POAInfoItemEntity info;

    public CategoryEntity getCategory() {
        return category;
    }

    public void setCategory(CategoryEntity category) {
        this.category = category;
    }

    public POAAccountEntity getAccount() {
        return account;
    }

    public void setAccount(POAAccountEntity account) {
        this.account = account;
    }

    public ConsultNewsItem getConsult() {
        return consult;
    }

    public void setConsult(ConsultNewsItem consult) {
        this.consult = consult;
    }

    public POAInfoItemEntity getInfo() {
        return info;
    }

    public void setInfo(POAInfoItemEntity info) {
        this.info = info;
    }
}
