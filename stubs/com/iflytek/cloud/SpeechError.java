/*
 * Stand-in for the iFlytek speech SDK's SpeechError (com.iflytek.cloud.SpeechError).
 * The speech service is not served by any registry; this is a stand-in written from the app's calls.
 * In the stand-in the code is the platform TextToSpeech error code (TextToSpeech.ERROR_*, all
 * negative) or one of the stand-in's own codes named in SpeechSynthesizer.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public SpeechError(int errorCode) {
        super("speech error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
