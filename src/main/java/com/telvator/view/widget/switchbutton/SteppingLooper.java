/*
 * Advances a rebound spring system by time steps the caller supplies; step returns the system's
 * idle state, and returns false unless attached and started.
 */
package com.telvator.view.widget.switchbutton;

import com.facebook.rebound.SpringLooper;

public class SteppingLooper extends SpringLooper {

	private long mLastTime;
	private boolean mStarted;

	@Override
	public void start() {
		mStarted = true;
		mLastTime = 0;
	}

	public boolean step(long deltaTime) {
		if (mSpringSystem == null || !mStarted) {
			return false;
		}
		// Time accumulates from zero at start; three 16 ms steps pass 16, 32 and 48 to loop.
		mLastTime = mLastTime + deltaTime;
		mSpringSystem.loop(mLastTime);
		return mSpringSystem.getIsIdle();
	}

	@Override
	public void stop() {
		mStarted = false;
	}
}
