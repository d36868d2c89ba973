/*
 * Reads long text aloud with the iFlytek cloud synthesizer by splitting it into chunks by
 * maxLength and speaking them one after another. setText fills textList, and speakNext starts the
 * chunk at index and then advances index. The listener's onCompleted chains to the next chunk
 * until isFinished is true, then posts VoiceReadStateEvent(3, 102) on EventBus. started, playing
 * and completed track state for callers, and stop destroys the synthesizer and resets index.
 */
package com.drabetro.cloud.utils;

import android.content.Context;
import android.os.Bundle;

import com.drabetro.common.VoiceReadStateEvent;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音朗读工具类
 */
public class TextToSpeechHelper {
    private SpeechSynthesizer synthesizer;
    private boolean started = false;
    private boolean playing = false;
    private boolean completed = false;
    private List<String> textList = new ArrayList<>();
    private int index = 0;
    // 单次合成的最大文字长度
    public static int maxLength = 500;
    /**
     * 音频监听
     */
    private SynthesizerListener listener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onSpeakProgress(int perpent, int beginPos, int endPos) {

        }

        @Override
        public void onCompleted(SpeechError arg0) {
            // index already points past the chunk just spoken. For example, with three chunks
            // index is 3 after the third one, so isFinished is true and the event is posted.
            if (isFinished()) {
                playing = false;
                completed = true;
                EventBus.getDefault().post(new VoiceReadStateEvent(3, 102));
            } else {
                speakNext();
                playing = true;
            }
        }

        @Override
        public void onEvent(int event, int arg1, int arg2, Bundle arg3) {
        }

        @Override
        public void onBufferProgress(int perpent, int beginPos, int endPos, String info) {

        }

    };

    public TextToSpeechHelper(Context context) {
        initSynthesizer(context);
    }

    public void initSynthesizer(Context context) {
        // appid 为应用申请讯飞语音开放平台身份标识
        SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APP_ID");
        // If creation fails, synthesizer stays null and every method that uses it skips its work,
        // because each one checks for null.
        synthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        if (synthesizer == null) {
            return;
        }
        // 设置引擎类型为在线模式
        synthesizer.setParameter("engine_type", "cloud");
        // 设置发音人
        synthesizer.setParameter("voice_name", "xiaoyu");
        // 设置合成速度
        synthesizer.setParameter("speed", "50");
        // 设置合成音调
        synthesizer.setParameter("pitch", "50");
        // 设置合成音量
        synthesizer.setParameter("volume", "50");
        // 设置播放器音频流类型
        synthesizer.setParameter("stream_type", "3");
    }

    /**
     * 播放下一条内容
     */
    public void speakNext() {
        // Call only while isFinished is false, because textList.get(index) is read without a
        // bounds check. An empty chunk at index starts nothing and leaves index unchanged, which
        // ends the chain.
        if (synthesizer != null && textList != null && textList.size() > 0 && !StringUtils.isEmpty(textList.get(index))) {
            // The returned code is only logged.
            int code = synthesizer.startSpeaking(textList.get(index), listener);
            started = true;
            playing = true;
            completed = false;
            LogUtils.log("speech", "code=" + code);
            index++;
        }
    }

    public void resume() {
        // Resumes only after speakNext has started playback since the last stop.
        if (synthesizer != null && started) {
            synthesizer.resumeSpeaking();
            playing = true;
        }
    }

    public void pause() {
        if (synthesizer != null) {
            synthesizer.pauseSpeaking();
            playing = false;
        }
    }

    public void stop() {
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
            // After destroy, initSynthesizer must run again before anything can be spoken.
            synthesizer.destroy();
            started = false;
            playing = false;
        }
        resetIndex();
    }

    public void resetIndex() {
        index = 0;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setText(String text) {
        // Replaces the list but not index, so call resetIndex or stop before speaking a new text
        // from its start.
        textList = StringUtils.splitStringToList(text, maxLength);
    }

    /**
     * 是否已经播放完所有内容
     *
     * @return 已播放完返回true，否则false
     * */
    public boolean isFinished() {
        // A null list counts as finished.
        return textList == null || index >= textList.size();
    }

    /**
     * True only after the last chunk's onCompleted; each speakNext sets it back to false.
     */
    public boolean isCompleted() {
        return completed;
    }
}
