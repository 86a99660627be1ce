/*
 * Runnable that sets TideSettingFragment's adapter to the profile text from the activity's
 * HomeState. It then rebinds two rows in place: the adapter's selected index, and the fragment's
 * own selectedIndex. Each getView call reuses the current child view, so the task needs the list
 * to be shown and must run on the UI thread.
 */
package com.dradania.cwd.swpartner.meter;

import android.view.View;

import com.dradania.cwd.swpartner.SmartPlusTopActivity;

class ListRefreshTask implements Runnable {

    final TideSettingFragment owner;

    ListRefreshTask(TideSettingFragment fragment){
        this.owner = fragment;
    }


    @Override
    public void run() {
        String selected = ((SmartPlusTopActivity)owner.getActivity()).getHomeState().getProfile().getText();
        owner.tideAdapter.setSelectedPoint(selected);
        owner.tideAdapter.getCount();

        //ユーザが設定したエントリを再描画
        if (owner.tideList.getCount() > owner.tideAdapter.getSelectedIndex()) {
            View entry = owner.tideList.getChildAt(owner.tideAdapter.getSelectedIndex());
            owner.tideList.getAdapter().getView(owner.tideAdapter.getSelectedIndex(), entry, owner.tideList);
        }

        //選択状態のエントリも再描画
        View selectedEntry = owner.tideList.getChildAt(owner.selectedIndex);
        owner.tideList.getAdapter().getView(owner.selectedIndex, selectedEntry, owner.tideList);
    }
}
