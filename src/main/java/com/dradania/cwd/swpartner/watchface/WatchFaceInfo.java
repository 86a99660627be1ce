/*
 * An immutable value record for one watch face. It holds seventeen integers fixed in the
 * constructor and exposes them through package-private getters. The picker reads the face id, the
 * resource ids of its pictures and texts, and the event each of its three buttons raises.
 */
package com.dradania.cwd.swpartner.watchface;

/**
 * One face of the picker: its id on the watch, its pictures and texts, and what its three buttons
 * do. 65535 marks a resource or event the face does not have.
 */
class WatchFaceInfo {

	/**
	 * The face's number on the watch, as distinct from resId, which names its picture in the app.
	 */
	private final int faceId;
	private final int resId;
	/**
	 * The pictures of the neighbouring faces, so the pager can show them on either side of the
	 * current face.
	 */
	private final int leftImageId;
	private final int rightImageId;
	private final int nameId;
	private final int descId;
	/**
	 * Four corner texts, given as text resource ids. Any of them may be 65535 when the face has no
	 * such text.
	 */
	private final int upRightTextId;
	private final int upLeftTextId;
	private final int downRightTextId;
	private final int downLeftTextId;
	/**
	 * The picture shown as the face's usage guide.
	 */
	private final int guideImageId;
	/**
	 * Each of the three button events is an integer the face raises for that button. It is 65535
	 * when that button does nothing on this face.
	 */
	private final int upperButtonEvent;
	private final int middleButtonEvent;
	private final int bottomButtonEvent;
	/**
	 * The labels for the three buttons, in the same upper, middle and bottom order as the events
	 * above.
	 */
	private final int upperButtonTextId;
	private final int middleButtonTextId;
	private final int bottomButtonTextId;

	/**
	 * All seventeen parameters are ints, so the compiler cannot catch two that are swapped.
	 * Callers must keep exactly this positional order: face, resource, left, right, name,
	 * description, the four corner texts, guide, three events, three labels.
	 */
	WatchFaceInfo(int faceId, int resId, int leftImageId, int rightImageId, int nameId, int descId,
			int upRightTextId, int upLeftTextId, int downRightTextId, int downLeftTextId,
			int guideImageId, int upperButtonEvent, int middleButtonEvent, int bottomButtonEvent,
			int upperButtonTextId, int middleButtonTextId, int bottomButtonTextId) {
		this.faceId = faceId;
		this.resId = resId;
		this.leftImageId = leftImageId;
		this.rightImageId = rightImageId;
		this.nameId = nameId;
		this.descId = descId;
		this.upRightTextId = upRightTextId;
		this.upLeftTextId = upLeftTextId;
		this.downRightTextId = downRightTextId;
		this.downLeftTextId = downLeftTextId;
		this.guideImageId = guideImageId;
		this.upperButtonEvent = upperButtonEvent;
		this.middleButtonEvent = middleButtonEvent;
		this.bottomButtonEvent = bottomButtonEvent;
		this.upperButtonTextId = upperButtonTextId;
		this.middleButtonTextId = middleButtonTextId;
		this.bottomButtonTextId = bottomButtonTextId;
	}

	int getFaceId() {
		return faceId;
	}

	/** The face's picture in the middle of the pager. */
	int getResId() {
		return resId;
	}

	/** The neighbour shown on the left. */
	int getLeftImageId() {
		return leftImageId;
	}

	/** The neighbour shown on the right. */
	int getRightImageId() {
		return rightImageId;
	}

	int getNameId() {
		return nameId;
	}

	int getDescId() {
		return descId;
	}

	int getUpRightTextId() {
		return upRightTextId;
	}

	int getUpLeftTextId() {
		return upLeftTextId;
	}

	int getDownRightTextId() {
		return downRightTextId;
	}

	int getDownLeftTextId() {
		return downLeftTextId;
	}

	int getGuideImageId() {
		return guideImageId;
	}

	int getUpperButtonEvent() {
		return upperButtonEvent;
	}

	int getMiddleButtonEvent() {
		return middleButtonEvent;
	}

	int getBottomButtonEvent() {
		return bottomButtonEvent;
	}

	int getUpperButtonTextId() {
		return upperButtonTextId;
	}

	int getMiddleButtonTextId() {
		return middleButtonTextId;
	}

	int getBottomButtonTextId() {
		return bottomButtonTextId;
	}
}
