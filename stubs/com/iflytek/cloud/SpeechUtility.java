/*
 * Stand-in for iFlytek's SpeechUtility (iFlytek speech is not served by any registry): no speech
 * service is registered; the synthesizer and recognizer stand-ins work without it.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
