/*
 * Maps a watch color id to an icon for a given face id, and to a label string resource.
 */
package com.dradania.cwd.swpartner.meter;

import com.dradania.cwd.swpartner.R;

/**
 * 文字盤色情報
 * 
 */
public class WatchColor {

	int id;

	public WatchColor(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Face 7 has icons for ids 5 and 1, face 1 for ids 1 and 2, and face 2 for ids 5 and 1. Any
	 * other id gets that face's standard icon, and face 7's standard icon is the simple one set
	 * above. Any other face id always returns the simple standard icon. Example: face 1 with id 5
	 * gives the analog standard icon.
	 */
	public int getDrawableRes(int faceId) {
		int resId = R.drawable.ic_simple_color_standard;
		if(faceId == 7){
			//simple watch
			switch (id) {
				case 5:
					resId = R.drawable.ic_simple_color_kahki;
					break;
				case 1:
					resId = R.drawable.ic_simple_color_orange;
					break;
			}
		}else if(faceId == 1){
			//analog
			switch (id) {
				case 1:
					resId = R.drawable.ic_analog_color_orange;
					break;
				case 2:
					resId = R.drawable.ic_analog_color_blue;
					break;
				case 0:
				default:
					resId = R.drawable.ic_analog_color_standard;
					break;

			}

		}else if (faceId == 2){
			//digital
			switch (id) {
				case 5:
					resId = R.drawable.ic_digital_color_kahki;
					break;
				case 1:
					resId = R.drawable.ic_digital_color_orange;
					break;
				case 0:
				default:
					resId = R.drawable.ic_digital_color_standard;
					break;
			}
		}

		return resId;
	}

	/**
	 * Ids 5, 2 and 1 have their own labels. Every other id, including 0 and negatives, gets the
	 * standard label.
	 */
	public int getLabelRes() {
		int resId = R.string.watch_color_standard;
		switch (id) {
		case 5:
			resId = R.string.watch_color_khaki;
			break;
		case 2:
			resId = R.string.watch_color_blue;
			break;
		case 1:
			resId = R.string.watch_color_orange;
			break;
		case 0:
		default:
			resId = R.string.watch_color_standard;
			break;
		}
		return resId;
	}
}
