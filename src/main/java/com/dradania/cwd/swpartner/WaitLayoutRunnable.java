/*
 * Runs after layout, so both image views have measured sizes: it sets the title, loads the light
 * and ring images at those sizes and then starts the spin.
 */
package com.dradania.cwd.swpartner;

import android.graphics.BitmapFactory;

class WaitLayoutRunnable implements Runnable {
    final WaitFragment waitFragment;

    WaitLayoutRunnable(WaitFragment parent) {
        waitFragment = parent;
    }

    @Override
    public void run() {
        if (waitFragment.titleText != null) {
            waitFragment.titleText.setText(R.string.instr_desc_page);
        }
        new BitmapFactory.Options();
        if (waitFragment.lightImage != null) {
            // loadScaledBitmap returns through the shared scaledBitmap field, so each image takes
            // its bitmap right after its own load, before the next call replaces the field.
            waitFragment.loadScaledBitmap(
                    R.drawable.wellcome_light,
                    waitFragment.lightImage.getWidth(),
                    waitFragment.lightImage.getHeight()
            );
            waitFragment.lightImage.setImageBitmap(waitFragment.scaledBitmap);
        }
        if (waitFragment.ringImage != null) {
            waitFragment.loadScaledBitmap(
                    R.drawable.wellcome_ring,
                    waitFragment.ringImage.getWidth(),
                    waitFragment.ringImage.getHeight()
            );
            waitFragment.ringImage.setImageBitmap(waitFragment.scaledBitmap);
        }
        // Runs last, once the light image has its bitmap and its measured size for the pivot.
        waitFragment.startSpinAnimation();
    }
}
