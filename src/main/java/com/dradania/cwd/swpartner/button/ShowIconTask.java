/*
 * Replaces the app button's background with the given app icon wrapped in a BitmapDrawable.
 * highlightMatch posts it with runOnUiThread because view changes must be made on the UI thread.
 */
package com.dradania.cwd.swpartner.button;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class ShowIconTask implements Runnable {
    final ButtonFragment owner;
    final Bitmap bitmap;

    ShowIconTask(ButtonFragment owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        BitmapDrawable appBitmapDrawable = new BitmapDrawable(owner.getResources(),
                bitmap);
        owner.appButton.setBackground(appBitmapDrawable);
    }
}
