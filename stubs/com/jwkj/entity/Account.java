/*
 * Stand-in for the camera cloud's Account (com.jwkj.entity.Account): the signed-in camera-cloud
 * account. The camera SDK and its sign-in service are not served by any registry; this is a plain
 * stand-in written from the app's calls. three_number is the account's id; in the stand-in it is
 * the account name typed on com.jwkj.activity.LoginActivity.
 */
package com.jwkj.entity;

public class Account {

    public String three_number;

    public Account(String three_number) {
        this.three_number = three_number;
    }
}
