package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.consult.entity.ConsultNewsItem;

import java.io.Serializable;
import java.util.List;

/**
 * A search of the political accounts: one page each of the accounts (gov), the questions
 * (politics) and the information that match the word.
 */
public class POASearchResultListEntity implements Serializable {
    private Section<POAAccountEntity> gov;
    private Section<ConsultNewsItem> politics;
    private Section<POAInfoItemEntity> information;

    /**
     * One page of a section and whether a next page follows.
     */
    public static class Section<T> implements Serializable {
        private List<T> data;
        private boolean nextpage;

        public List<T> getData() {
            return data;
        }

        public void setData(List<T> data) {
            this.data = data;
        }

        public boolean isNextpage() {
            return nextpage;
        }

        public void setNextpage(boolean nextpage) {
            this.nextpage = nextpage;
        }
    }

    public Section<POAAccountEntity> getGov() {
        return gov;
    }

    public void setGov(Section<POAAccountEntity> gov) {
        this.gov = gov;
    }

    public Section<ConsultNewsItem> getPolitics() {
        return politics;
    }

    public void setPolitics(Section<ConsultNewsItem> politics) {
        this.politics = politics;
    }

    public Section<POAInfoItemEntity> getInformation() {
        return information;
    }

    public void setInformation(Section<POAInfoItemEntity> information) {
        this.information = information;
    }
}
