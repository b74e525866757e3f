package com.taltatia.mortar;

import android.view.MotionEvent;

/**
 * Used when the motion handler can't be made: drops every event.
 */
public class NullMotionInputHandler extends MotionInputHandler
{
	@Override
	public void onMotionEvent(MotionEvent event)
	{
	}
}
