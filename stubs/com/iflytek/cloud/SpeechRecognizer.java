/*
 * Stand-in for iFlytek's SpeechRecognizer (iFlytek speech recognition is not served by any
 * registry and is not rebuilt): no speech can be recognized. A listening session is reported
 * through the listener, on the main thread, as begun, ended and failed with an error.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    public static final int ERROR_NO_ENGINE = 21001;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return recognizer;
    }

    /**
     * Returns 0, the SDK's success code.
     */
    public int startListening(final RecognizerListener listener) {
        stopListening();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                listener.onError(new SpeechError(ERROR_NO_ENGINE, "speech recognition is not available"));
            }
        });
        return 0;
    }

    public void stopListening() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        stopListening();
        return true;
    }
}
