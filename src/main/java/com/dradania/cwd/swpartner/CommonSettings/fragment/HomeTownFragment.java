/*
 * Lists one row per time zone ID the runtime offers, labelled with the city part of the ID, and
 * scrolls the home town into view. A tap sends that zone to the HomeTownSelectListener. A row's
 * position equals its index in zoneIds, because updateList adds exactly one row per ID, in order.
 */
package com.dradania.cwd.swpartner.CommonSettings.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dradania.cwd.swpartner.CommonSettings.model.HomeTownInfo;
import com.dradania.cwd.swpartner.CommonSettings.model.SettingListInfo;
import com.dradania.cwd.swpartner.R;

import java.util.Objects;
import java.util.TimeZone;

/**
 * The home-town page: the cities of the time zones the watch knows, the home town marked and shown
 * first; a tap chooses one.
 */
public class HomeTownFragment extends SettingListFragment {
    private HomeTownSelectListener listener;
    private final String[] zoneIds = TimeZone.getAvailableIDs();
    /** The home town that the list was scrolled to; a refresh for a sensor reading keeps the user's place. */
    private String scrolledTo;

    public static HomeTownFragment newInstance(HomeTownSelectListener listener) {
        HomeTownFragment fragment = new HomeTownFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void updateList() {
        if (listView == null) {
            return;
        }
        items.clear();
        // Stays 0 when the home town is null or not among the IDs, so the list then scrolls to its
        // top.
        int current = 0;
        for (int i = 0; i < zoneIds.length; i++) {
            boolean selected = zoneIds[i].equals(homeTown);
            if (selected) {
                current = i;
            }
            items.add(new SettingListInfo(cityName(zoneIds[i]), ACTION, zoneIds[i], selected ? getString(R.string.cs_current) : zoneIds[i]));
        }
        adapter.notifyDataSetChanged();
        if (!Objects.equals(homeTown, scrolledTo)) {
            listView.setSelection(current);
            // Before the list is laid out it shows its top whatever is asked.
            if (listView.getHeight() > 0) {
                // Recorded only once the list has a height, so a scroll tried before layout is
                // tried again on the next refresh.
                scrolledTo = homeTown;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes zoneIds directly; the info is always sent with selected true.
        listener.onHomeTownSelected(new HomeTownInfo(cityName(zoneIds[position]), zoneIds[position], true));
    }
}
