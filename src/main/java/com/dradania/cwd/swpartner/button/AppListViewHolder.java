/*
 * Caches a list row's child views. AppListAdapter.getView stores it as the row view's tag so that
 * recycled rows skip findViewById.
 */
package com.dradania.cwd.swpartner.button;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class AppListViewHolder {
    LinearLayout rowLayout;
    CheckBox checkBox;
    ImageView iconView;
    TextView labelView;
}
