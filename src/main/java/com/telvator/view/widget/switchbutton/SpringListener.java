/*
 * Callbacks for a rebound Spring's update, rest, activation and end-value changes.
 */
package com.telvator.view.widget.switchbutton;

import com.facebook.rebound.Spring;

public interface SpringListener {
	void onSpringUpdate(Spring spring);

	void onSpringAtRest(Spring spring);

	void onSpringActivate(Spring spring);

	void onSpringEndStateChange(Spring spring);
}
