package com.dradania.cwd.swpartner.watchface;

/**
 * What the watch face page asks of the screen that holds it (MainFragment, which hands each
 * request on to the main screen).
 */
public interface PageController {

	/**
	 * The page is shown again (each resume): the watch's face settings are to be fetched anew,
	 * after which the page is refreshed through postRefresh.
	 */
	void refresh();

	/**
	 * Opens the screen with this code: 4099 home town, 4103 segment colour (4101: no face of the
	 * picker asks for it); a tap on the centre face reports the face id.
	 */
	void onButtonPicked(int id);

	/**
	 * Opens a setting of one face: 4097 its meters, 4098 its colour.
	 */
	void showFaceSetting(int faceId, int code);

	/**
	 * "Switch face": the watch is to use this face.
	 */
	void switchFace(int faceId);

	/**
	 * A setting screen is about to cover the page.
	 */
	void prepareTransition();

	/**
	 * Opens the altitude setting (4100).
	 */
	void onGuideRequested(int code);

	/**
	 * The page's buttons were locked after a tap; the holder locks its tabs for a while too.
	 */
	void recycle();

}
