package com.dradania.cwd.swpartner.button;

class EnableSubTabsTask implements Runnable {
    final ButtonSettingFragment owner;

    EnableSubTabsTask(ButtonSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Ends the 750 or 1500 ms lockout started in requestButtonInfo.
        // The screen may have been closed meanwhile (onDetach clears the tabs).
        if (owner.leftTab == null || owner.rightTab == null) {
            return;
        }
        owner.leftTab.setEnabled(true);
        owner.rightTab.setEnabled(true);
    }
}
