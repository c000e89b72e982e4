/*
 * Stand-in for the camera cloud's AccountPersist (com.jwkj.global.AccountPersist): where the active
 * camera-cloud account is kept. The camera SDK and its sign-in service are not served by any
 * registry; this is a plain stand-in written from the app's calls. The account lives in the app's
 * SharedPreferences file "jwkj_account", key "three_number", so it survives restarts; the stand-in
 * LoginActivity writes it.
 */
package com.jwkj.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.jwkj.entity.Account;

public final class AccountPersist {

    static final String PREFS = "jwkj_account";
    static final String KEY_THREE_NUMBER = "three_number";

    private static final AccountPersist INSTANCE = new AccountPersist();

    private AccountPersist() {
    }

    public static AccountPersist getInstance() {
        return INSTANCE;
    }

    /** The stored account, or null when nobody has signed in. */
    public Account getActiveAccountInfo(Context context) {
        String number = prefs(context).getString(KEY_THREE_NUMBER, null);
        if (number == null || number.length() == 0) {
            return null;
        }
        return new Account(number);
    }

    /** Stores account as the active one (committed at once, so a following read sees it). */
    public void setActiveAccountInfo(Context context, Account account) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (account == null || account.three_number == null || account.three_number.length() == 0) {
            editor.remove(KEY_THREE_NUMBER);
        } else {
            editor.putString(KEY_THREE_NUMBER, account.three_number);
        }
        editor.commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
