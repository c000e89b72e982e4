/*
 * Stand-in for the iFlytek speech SDK's SynthesizerListener (com.iflytek.cloud.SynthesizerListener):
 * the callbacks TextSpeaker overrides. The speech service is not served by any registry; this is a
 * stand-in written from the app's calls. The stand-in SpeechSynthesizer calls them on the main thread.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {

    /** Speech has started playing. */
    void onSpeakBegin();

    /** Synthesis progress; the platform engine hands audio over itself, so the stand-in never calls it. */
    void onBufferProgress(int progress, int beginPos, int endPos, String info);

    void onSpeakPaused();

    void onSpeakResumed();

    /** Playback progress: percent of the text, and the character range being spoken. */
    void onSpeakProgress(int percent, int beginPos, int endPos);

    /** Speaking ended: error is null on success. */
    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
