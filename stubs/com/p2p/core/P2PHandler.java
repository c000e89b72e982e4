/*
 * Stand-in for the camera P2P SDK's P2PHandler (com.p2p.core.P2PHandler). The camera SDK is not
 * served by any registry; this is a plain stand-in written from the app's calls. p2pInit opens no
 * connection: there is no camera and no P2P service.
 */
package com.p2p.core;

import android.content.Context;

import com.jwkj.P2PListener;
import com.jwkj.SettingListener;

public final class P2PHandler {

    private static final P2PHandler INSTANCE = new P2PHandler();

    private P2PHandler() {
    }

    public static P2PHandler getInstance() {
        return INSTANCE;
    }

    /** MyApp calls this on every P2PInit broadcast; the stand-in does nothing. */
    public void p2pInit(Context context, P2PListener p2pListener, SettingListener settingListener) {
    }
}
