/*
 * Stand-in for the camera P2P SDK's MonitorActivity (com.jwkj.MonitorActivity), the camera view
 * whose open-door dialog (CameraOpenDoorAdapter) calls doorData / smartDoorData. The camera SDK is
 * not served by any registry; this is a plain stand-in written from the app's calls: a plain
 * Activity with one TextView saying that no camera is connected, whose door methods send nothing.
 * Nothing in the app starts it. It must be declared in the manifest.
 */
package com.jwkj;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.telvator.model.bean.device.HR_DoorLock;
import com.telvator.model.bean.device.HR_SmartLock;

public class MonitorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("No camera is connected.");
        setContentView(text);
    }

    /** Opens door lock with password through the camera; the stand-in has no camera and sends nothing. */
    public void doorData(HR_DoorLock doorLock, String password) {
    }

    /** Opens smart lock with password through the camera; the stand-in has no camera and sends nothing. */
    public void smartDoorData(HR_SmartLock smartLock, String password) {
    }
}
