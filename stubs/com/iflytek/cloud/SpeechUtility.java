/*
 * Stand-in for the iFlytek speech SDK's SpeechUtility (com.iflytek.cloud.SpeechUtility).
 * The speech service is not served by any registry; this is a stand-in written from the app's calls.
 * The stand-in speaks through the platform's TextToSpeech, which needs no app id and no sign-in, so
 * createUtility only hands back the single utility object.
 */
package com.iflytek.cloud;

import android.content.Context;

public final class SpeechUtility {

    private static SpeechUtility instance;

    private SpeechUtility() {
    }

    /** params is the SDK's "appid=..." string; the stand-in does not need it. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (instance == null) {
            instance = new SpeechUtility();
        }
        return instance;
    }
}
