package com.dradania.cwd.swpartner.button;

class EnableSubTabsTask implements Runnable {
    final ButtonSettingFragment owner;

    EnableSubTabsTask(ButtonSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Ends the 750 or 1500 ms lockout started in requestButtonInfo.
        owner.leftTab.setEnabled(true);
        owner.rightTab.setEnabled(true);
    }
}
