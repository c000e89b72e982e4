/*
 * Stand-in for the camera P2P SDK's SharedPreferencesManager (com.jwkj.data.SharedPreferencesManager):
 * only getIsShowNotify, which MyApp asks before posting its notifications. The camera SDK is not
 * served by any registry; this is a plain stand-in written from the app's calls. The setting is read
 * from the SharedPreferences file "jwkj_settings", key "is_show_notify", default true; nothing in the
 * app writes it.
 */
package com.jwkj.data;

import android.content.Context;

public final class SharedPreferencesManager {

    static final String PREFS = "jwkj_settings";
    static final String KEY_IS_SHOW_NOTIFY = "is_show_notify";

    private static final SharedPreferencesManager INSTANCE = new SharedPreferencesManager();

    private SharedPreferencesManager() {
    }

    public static SharedPreferencesManager getInstance() {
        return INSTANCE;
    }

    public boolean getIsShowNotify(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_IS_SHOW_NOTIFY, true);
    }
}
