/*
 * Stand-in for iFlytek's InitListener (iFlytek speech is not served by any registry): told when a
 * synthesizer or recognizer is ready.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
