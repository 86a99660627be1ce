/*
 * Handles a click on the progress dialog's cancel button by calling onCancel on the owning
 * fragment's listener, and does nothing when no listener is set.
 */
package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ProgressDialogFragment fragment;

    CancelClickListener(ProgressDialogFragment progressDialogFragment) {
        fragment = progressDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (fragment.listener != null) {
            fragment.listener.onCancel();
        }
    }
}
