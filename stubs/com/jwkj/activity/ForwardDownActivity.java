/*
 * Stand-in for the camera P2P SDK's ForwardDownActivity (com.jwkj.activity.ForwardDownActivity),
 * the target of MyApp's download-progress notification (extra "state": 17, 18 or 19). The camera
 * SDK is not served by any registry; this is a plain stand-in: it shows nothing and finishes at
 * once. It must be declared in the manifest.
 */
package com.jwkj.activity;

import android.app.Activity;
import android.os.Bundle;

public class ForwardDownActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
