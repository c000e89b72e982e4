/*
 * Stand-in for the camera P2P SDK's P2PListener (com.jwkj.P2PListener), the listener MyApp hands to
 * P2PHandler.p2pInit. The camera SDK is not served by any registry; this is a plain stand-in written
 * from the app's calls: there is no camera, so nothing is ever reported to it.
 */
package com.jwkj;

public class P2PListener {

    public P2PListener() {
    }
}
