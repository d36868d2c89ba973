package com.drabetro.cloud.entities;

import java.util.List;

/**
 * One page of the member's consult questions and whether a next page follows.
 */
public class ConsultMyQuestionDataEntity {
    private List<ConsultDetailEntity> data;
    private boolean nextpage;

    public List<ConsultDetailEntity> getData() {
        return data;
    }

    public void setData(List<ConsultDetailEntity> data) {
        this.data = data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
