/*
 * Lets RecordSettingFragment report each checkbox click's resulting state to its parent.
 */
package com.dradania.cwd.swpartner.drawer;

public interface RecordSettingCallback {
	
	public void onSettingChanged(Boolean checked);	
}
