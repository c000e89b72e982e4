/*
 * Stand-in for the camera P2P SDK's MainService (com.jwkj.global.MainService), the background
 * service MyApp starts after P2P init and stops in closeAll. The camera SDK is not served by any
 * registry; this is a plain stand-in: a Service that does nothing and is not restarted.
 * It must be declared in the manifest.
 */
package com.jwkj.global;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MainService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
