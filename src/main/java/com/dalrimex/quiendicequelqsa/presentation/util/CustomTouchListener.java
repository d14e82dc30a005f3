package com.dalrimex.quiendicequelqsa.presentation.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a title bar while it is touched. The event is not consumed, so the view's OnClickListener
 * still fires.
 */
public class CustomTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setAlpha(0.5f);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.setAlpha(1f);
				break;
			default:
				break;
		}
		return false;
	}
}
