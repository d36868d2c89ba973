package com.drabetro.cloud.consult.listener;

/**
 * Told by a step of a question form whether its fields are complete.
 */
public interface SubmitStateListener {
    void onSubmitStateChanged(boolean isFinish);
}
