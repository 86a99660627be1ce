/*
 * Maps a segment colour id to icon and label resources: id 1 is the black base and id 0 the white
 * base.
 */
package com.dradania.cwd.swpartner.meter;

import com.dradania.cwd.swpartner.R;

public class SegmentColor {

    int id;

    public SegmentColor(int id){
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }

    public final int getIcon() {
        int resourceId = 0;
        // Any id other than 0 or 1 leaves the resource id at 0.
        if(this.id == 1) {
            resourceId = R.drawable.ic_segment_base_black;
        } else if(this.id == 0) {
            resourceId = R.drawable.ic_segment_base_white;
        }
        return resourceId;
    }

    public final int getLabel() {
        // Unlike getIcon, every id other than 1 falls back to the white-base label.
        if(this.id == 1) {
            return R.string.watch_segcolor_blackbase;
        } else {
            return R.string.watch_segcolor_whitebase;
        }
    }
}
