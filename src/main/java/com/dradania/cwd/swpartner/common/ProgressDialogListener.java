/*
 * Receives the cancel-button click and the timeout of a ProgressDialogFragment.
 */
package com.dradania.cwd.swpartner.common;

public interface ProgressDialogListener {
    void onCancel();

    void onTimeout();
}
