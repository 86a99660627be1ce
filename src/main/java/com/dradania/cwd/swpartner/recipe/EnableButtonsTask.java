/*
 * Runnable that enables seven controls of a NowCardFragment: the trek, fishing, cycling and others
 * images, and the trek, fishing and cycling guides. It never disables them.
 */
package com.dradania.cwd.swpartner.recipe;

/**
 * ボタンを有効状態に変更するタスク
 *
 */
class EnableButtonsTask implements Runnable{
    final NowCardFragment cardFragment;

    EnableButtonsTask(NowCardFragment cf) {
        cardFragment = cf;
    }
    @Override
    public void run() {
        cardFragment.trekImage.setEnabled(true);
        cardFragment.fishingImage.setEnabled(true);
        cardFragment.cyclingImage.setEnabled(true);
        cardFragment.othersImage.setEnabled(true);
        cardFragment.trekGuide.setEnabled(true);
        cardFragment.fishingGuide.setEnabled(true);
        cardFragment.cyclingGuide.setEnabled(true);
    }
}
