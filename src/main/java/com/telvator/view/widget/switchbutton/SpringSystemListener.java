/*
 * Hooks called before and after each integration pass of a rebound spring system.
 */
package com.telvator.view.widget.switchbutton;

import com.facebook.rebound.BaseSpringSystem;

public interface SpringSystemListener {
	void onBeforeIntegrate(BaseSpringSystem springSystem);

	void onAfterIntegrate(BaseSpringSystem springSystem);
}
