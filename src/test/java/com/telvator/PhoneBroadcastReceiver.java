package com.telvator;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A receiver on the phone: a broadcast that Robolectric queued for it on the main looper reaches it only if it is
 * still registered when the delivery runs, as on Android, where a delivery for a receiver unregistered since is dropped.
 */
@Implements(BroadcastReceiver.class)
public class PhoneBroadcastReceiver extends ShadowBroadcastReceiver {

	@RealObject
	private BroadcastReceiver real;

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.getBroadcastReceiver() == real) {
				super.onReceive(context, intent, abort);
				return;
			}
		}
	}
}
