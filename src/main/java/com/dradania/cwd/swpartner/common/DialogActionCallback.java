/*
 * Receives a dialog's outcome, identified by the fragment's tag.
 */
package com.dradania.cwd.swpartner.common;

public interface DialogActionCallback {

    void onPositive(String tag);

	void onNegative(String tag);

}
