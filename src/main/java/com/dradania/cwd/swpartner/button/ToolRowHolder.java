/*
 * Caches a tool row's child views, so a reused row can be rebound without looking them up again.
 */
package com.dradania.cwd.swpartner.button;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ToolRowHolder
 *
 */
class ToolRowHolder {
    CheckBox checkBox;
    ImageView iconView;
    TextView labelView;
    LinearLayout iconButton;
}
