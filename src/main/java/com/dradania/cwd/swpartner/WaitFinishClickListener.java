/*
 * Finishes the host activity when the finish button of the wait screen is tapped.
 */
package com.dradania.cwd.swpartner;

import android.view.View;

class WaitFinishClickListener implements View.OnClickListener {
    final WaitFragment waitFragment;

    WaitFinishClickListener(WaitFragment parent) {
        waitFragment = parent;
    }

    @Override
    public void onClick(View v) {
        waitFragment.getActivity().finish();
    }
}
