/*
 * Holds the pair mutably: faceId is fixed at construction and only colorId can change, through
 * setColorId, so one object can be edited in place before it is sent.
 */
package com.dradania.cwd.swpartner.Service.appdata;

/**
 * The colour variation chosen for one watch face. faceId is the face index 0 to 9 that
 * WearSettingSync.sendColorVariation takes as its index; colorId is the variation.
 */
public final class FaceColorSetting {

    int faceId;
    int colorId;

    public FaceColorSetting(int faceId, int colorId) {
        this.faceId = faceId;
        this.colorId = colorId;
    }

    public int getFaceId() {
        return faceId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }
}
