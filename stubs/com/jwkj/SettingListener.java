/*
 * Stand-in for the camera P2P SDK's SettingListener (com.jwkj.SettingListener), the settings
 * listener MyApp hands to P2PHandler.p2pInit. The camera SDK is not served by any registry; this is
 * a plain stand-in written from the app's calls: there is no camera, so nothing is reported to it.
 */
package com.jwkj;

public class SettingListener {

    public SettingListener() {
    }
}
