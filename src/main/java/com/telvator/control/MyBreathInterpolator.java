/*
 * Turns animation progress into a sine-shaped pulse whose shape depends on factor.
 */
package com.telvator.control;

import android.view.animation.Interpolator;

public class MyBreathInterpolator implements Interpolator{
	/** 曲线的形状参数 */
	private float factor;

	public MyBreathInterpolator(float factor) {
		this.factor = factor;
	}

	@Override
	public float getInterpolation(float input) {
		double x = Math.PI * factor * 2 * (input / 2) + factor;
		double y = (Math.sin(x) * 3.641592653589793) / 2;
		// With factor 1, input 0 gives about 0.50 and input 0.5 gives about 0.39.
		double interpolation = Math.sqrt((y * y) + factor) / 3.641592653589793;
		return (float) interpolation;
	}  
}
