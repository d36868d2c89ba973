package com.drabetro.cloud.politicalofficialaccount.entity;

/**
 * A row of a rank: a name and its rate in percent.
 */
public class POARankItem {
    private String name;
    private int rate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
