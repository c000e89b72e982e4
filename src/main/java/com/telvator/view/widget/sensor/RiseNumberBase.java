/*
 * Contract for views that animate a number toward a target and report each step and the
 * completion.
 */
package com.telvator.view.widget.sensor;

public interface RiseNumberBase {
    public void riseNumber(int num);

    public void setDuration(long duration);

    public void setOnRise(OnRiseListener listener);

    interface OnRiseListener {
        public void onEndFinish();

        public void onNumChange(int num);
    }
}
