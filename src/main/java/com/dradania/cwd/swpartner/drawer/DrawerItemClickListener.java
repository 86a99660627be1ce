/*
 * Forwards a click on one drawer row to the adapter's listener, passing the row position fixed
 * when this listener was made.
 */
package com.dradania.cwd.swpartner.drawer;

import android.view.View;

class DrawerItemClickListener implements View.OnClickListener {

    final DrawerListAdapter adapter;
    final int position;
    DrawerItemClickListener(DrawerListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemClick(v, position);
    }
}
