/*
 * Stand-in for the camera P2P SDK's ForwardActivity (com.jwkj.activity.ForwardActivity), the target
 * of MyApp's "running in the background" notification. The camera SDK is not served by any
 * registry; this is a plain stand-in: it shows nothing and finishes at once, so tapping the
 * notification leaves the user where they were. It must be declared in the manifest.
 */
package com.jwkj.activity;

import android.app.Activity;
import android.os.Bundle;

public class ForwardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
