/*
 * Builds one row for each colour of each of three faces and hands the tapped face and colour to
 * the ColorSelectListener. FACES, FACE_NAMES and COLORS are parallel arrays read by the same index
 * f. onItemClick walks COLORS in the same order that updateList filled the rows, so the three
 * arrays must stay in step.
 */
package com.dradania.cwd.swpartner.CommonSettings.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dradania.cwd.swpartner.CommonSettings.model.SettingListInfo;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.meter.WatchColor;

/**
 * The colour page: the colour variations of the faces that have them (the phone's colour setting's
 * sets), each face's colour now marked; a tap chooses one.
 */
public class ColorFragment extends SettingListFragment {
    /**
     * These are indexes into watchFaceStatuses, so that array needs at least eight entries when it
     * is set.
     */
    private static final int[] FACES = {1, 2, 7};
    private static final int[] FACE_NAMES = {R.string.watch_name_outdooranalog, R.string.watch_name_outdoordigital,
            R.string.watch_name_simpleanalog};
    private static final int[][] COLORS = {{0, 1, 2}, {0, 1, 5}, {0, 1, 5}};
    private ColorSelectListener listener;

    public static ColorFragment newInstance(ColorSelectListener listener) {
        ColorFragment fragment = new ColorFragment();
        // newInstance is the only place the listener is set here, and onItemClick uses it without
        // a check.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void updateList() {
        if (listView == null) {
            return;
        }
        items.clear();
        for (int f = 0; f < FACES.length; f++) {
            for (int color : COLORS[f]) {
                // A row is marked current when that face's offset equals the colour. With no
                // statuses yet, no row is marked.
                boolean current = watchFaceStatuses != null && watchFaceStatuses[FACES[f]].offset == color;
                String label = getString(new WatchColor(color).getLabelRes());
                items.add(new SettingListInfo(getString(FACE_NAMES[f]), ACTION, String.valueOf(color),
                        current ? getString(R.string.cs_current_value, label) : label));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int f = 0;
        // Turns a flat row position back into a face and a colour. For position 4, face 0's three
        // rows are passed, leaving 1 at f = 1, which gives face 2 and colour COLORS[1][1] = 1.
        while (position >= COLORS[f].length) {
            position -= COLORS[f++].length;
        }
        listener.onColorSelected(FACES[f], COLORS[f][position]);
    }
}
