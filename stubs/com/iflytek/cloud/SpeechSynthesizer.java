/*
 * Stand-in for iFlytek's SpeechSynthesizer (iFlytek text-to-speech is not served by any registry
 * and is not rebuilt): no sound is made. Each text is reported through the listener, on the main
 * thread, as begun and completed; a text paused before that waits for resumeSpeaking.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SynthesizerListener listener;
    private final Runnable speak = new Runnable() {
        @Override
        public void run() {
            SynthesizerListener speaking = listener;
            listener = null;
            speaking.onSpeakBegin();
            speaking.onCompleted(null);
        }
    };

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return synthesizer;
    }

    /**
     * Voice, speed, pitch and volume have nothing to act on here.
     */
    public boolean setParameter(String key, String value) {
        return true;
    }

    /**
     * Returns 0, the SDK's success code.
     */
    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        this.listener = listener;
        handler.post(speak);
        return 0;
    }

    public void pauseSpeaking() {
        if (listener != null) {
            handler.removeCallbacks(speak);
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (listener != null) {
            listener.onSpeakResumed();
            handler.post(speak);
        }
    }

    public void stopSpeaking() {
        handler.removeCallbacks(speak);
        listener = null;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
