/*
 * Stand-in for the camera cloud's sign-in screen (com.jwkj.activity.LoginActivity), which the app's
 * MainActivity opens, and then finishes itself, when no camera-cloud account is stored. The camera
 * SDK and its sign-in service are not served by any registry; this is a plain stand-in built in code
 * (no XML, no R): an account field, a password field and a "Sign in" button. Signing in with any
 * non-empty account (the password is not checked; there is no sign-in service) stores the account
 * through AccountPersist, starts the app's com.telvator.view.activity.MainActivity again and
 * finishes. An empty account shows an error on the field. It must be declared in the manifest.
 */
package com.jwkj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jwkj.entity.Account;
import com.jwkj.global.AccountPersist;

public class LoginActivity extends Activity {

    /** View ids, for tests and tools (far below the 0x7f ids of the app's resources). */
    public static final int ID_ACCOUNT = 0x00C0FF01;
    public static final int ID_PASSWORD = 0x00C0FF02;
    public static final int ID_SIGN_IN = 0x00C0FF03;

    /** The app screen returned to; named by string so this stand-in does not depend on app code. */
    static final String APP_MAIN_ACTIVITY = "com.telvator.view.activity.MainActivity";

    private EditText account;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        account = new EditText(this);
        account.setId(ID_ACCOUNT);
        account.setHint("Account");
        account.setSingleLine(true);
        account.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.addView(account, matchWidth());

        password = new EditText(this);
        password.setId(ID_PASSWORD);
        password.setHint("Password");
        password.setSingleLine(true);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(password, matchWidth());

        Button signIn = new Button(this);
        signIn.setId(ID_SIGN_IN);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        root.addView(signIn, matchWidth());

        setContentView(root);
    }

    private static LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void signIn() {
        String name = account.getText().toString().trim();
        if (name.length() == 0) {
            account.setError("Enter an account");
            account.requestFocus();
            return;
        }
        AccountPersist.getInstance().setActiveAccountInfo(this, new Account(name));
        Intent main = new Intent();
        main.setClassName(this, APP_MAIN_ACTIVITY);
        startActivity(main);
        finish();
    }
}
