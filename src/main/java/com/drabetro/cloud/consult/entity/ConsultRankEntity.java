package com.drabetro.cloud.consult.entity;

import java.util.List;

/**
 * The areas ranked by the share of their public questions that were answered.
 */
public class ConsultRankEntity {
    private List<Row> list;

    public List<Row> getList() {
        return list;
    }

    public void setList(List<Row> list) {
        this.list = list;
    }

    /**
     * An area's counts of questions and answered questions and the share answered, in percent.
     */
    public static class Row {
        private String name;
        private int total;
        private int replied;
        private int rate;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getReplied() {
            return replied;
        }

        public void setReplied(int replied) {
            this.replied = replied;
        }

        public int getRate() {
            return rate;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }
    }
}
