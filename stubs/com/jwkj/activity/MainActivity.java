/*
 * Stand-in for the camera P2P SDK's remote-video screen (com.jwkj.activity.MainActivity), which the
 * app's MainActivity opens from its "remote video" tile. The camera SDK is not served by any
 * registry; this is a plain stand-in: an Activity built in code (no XML, no R) with one TextView
 * saying that no camera is connected. It must be declared in the manifest.
 */
package com.jwkj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class MainActivity extends Activity {

    /** The message shown. */
    public static final String NO_CAMERA = "No camera is connected.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setText(NO_CAMERA);
        setContentView(text);
    }
}
