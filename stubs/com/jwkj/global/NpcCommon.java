/*
 * Stand-in for the camera P2P SDK's NpcCommon (com.jwkj.global.NpcCommon): the signed-in account's
 * number, which MainActivity.verifyLogin copies in. The camera SDK is not served by any registry;
 * this is a plain stand-in written from the app's calls.
 */
package com.jwkj.global;

public final class NpcCommon {

    /** The active account's three_number (see com.jwkj.entity.Account), or null. */
    public static String mThreeNum;

    private NpcCommon() {
    }
}
