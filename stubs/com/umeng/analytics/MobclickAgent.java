/*
 * Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent).
 * A plain stand-in: the static methods the app calls record nothing and send nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    /** Called from each screen's onResume; does nothing. */
    public static void onResume(Context context) {
    }

    /** Called from each screen's onPause; does nothing. */
    public static void onPause(Context context) {
    }
}
