/*
 * Stand-in for the camera P2P SDK's FList (com.jwkj.global.FList), the camera (contact) list that
 * MyApp builds before P2P init. The camera SDK is not served by any registry; this is a plain
 * stand-in written from the app's calls: the list is empty and building it does nothing.
 */
package com.jwkj.global;

public class FList {

    public FList() {
    }
}
