package com.dradania.cwd.swpartner.drawer;

import android.view.View;

/**
 * This class is for listener of drawer.
 */
public interface OnDrawerItemClickListener {

    /**
     *  When click drawer item.
     *
     * @param v View
     * @param position position
     */
    void onItemClick(View v, int position);
}
