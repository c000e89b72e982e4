/*
 * Stand-in for the iFlytek speech SDK's InitListener (com.iflytek.cloud.InitListener).
 * The speech service is not served by any registry; this is a stand-in written from the app's calls.
 */
package com.iflytek.cloud;

/** Told once when the synthesizer's engine is ready: 0 for success, any other value is an error code. */
public interface InitListener {
    void onInit(int code);
}
