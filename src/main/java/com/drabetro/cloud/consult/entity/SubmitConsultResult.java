package com.drabetro.cloud.consult.entity;

/**
 * Posted when a question has been asked; the consult home moves to the tab the result names (-1:
 * the rank, its last fixed tab).
 */
public class SubmitConsultResult {
    private final int result;

    public SubmitConsultResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
