package org.catsoft.tool.multipoint;

import android.view.MotionEvent;

/**
 * Multi-touch wrapper of a MotionEvent: getAction() is the action without the pointer index.
 */
public class WrapMotionEvent {
	protected MotionEvent event;

	protected WrapMotionEvent(MotionEvent event) {
		this.event = event;
	}

	public static WrapMotionEvent wrap(MotionEvent event) {
		return new WrapMotionEvent(event);
	}

	public int getAction() {
		return event.getActionMasked();
	}
}
