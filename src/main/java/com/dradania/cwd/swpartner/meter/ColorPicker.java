package com.dradania.cwd.swpartner.meter;

import com.dradania.cwd.swpartner.Service.appdata.FaceColorSetting;

public interface ColorPicker {
	/**
	 * Receives the chosen face and color; FaceColorSettingFragment only logs the int result.
	 */
	int pick(FaceColorSetting item);
}
