package com.dradania.cwd.swpartner.FieldTool.fragment;

import com.dradania.cwd.swpartner.FieldTool.sensor.SensorEventCallback;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;

/**
 * Forwards every sensor event unchanged to the callback, with no filtering by sensor ID.
 */
class ToolFragment$CwdSensorListenerInfo$1 extends CwdSensorEventListener
{
	final RecipeListener owner;
	final SensorEventCallback listener;
	
	ToolFragment$CwdSensorListenerInfo$1(RecipeListener recipelistener, SensorEventCallback callback)
	{
		owner = recipelistener;
		listener = callback;
	}
	
	public void onSensorChanged(CwdSensorEvent cwdsensorevent)
	{
		listener.onSensorEvent(cwdsensorevent);
	}
}
