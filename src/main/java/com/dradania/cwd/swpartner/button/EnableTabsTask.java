package com.dradania.cwd.swpartner.button;

class EnableTabsTask implements Runnable {
    final ButtonSettingFragment owner;

    EnableTabsTask(ButtonSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Posted by showChild to end the 500 ms tab lockout.
        // The screen may have been closed meanwhile (onDetach clears the tabs).
        if (owner.leftTab == null || owner.rightTab == null) {
            return;
        }
        owner.leftTab.setEnabled(true);
        owner.rightTab.setEnabled(true);
    }
}
