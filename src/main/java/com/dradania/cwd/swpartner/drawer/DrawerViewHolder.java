package com.dradania.cwd.swpartner.drawer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;

/**
 * This class is a class which incorporates information of one drawer item.
 */

public class DrawerViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final ImageView iconView;

    public DrawerViewHolder(View view) {
        super(view);
        // The title uses the platform id android.R.id.text1, so drawer_list_item must give its
        // text view that id.
        titleText = (TextView) view.findViewById(android.R.id.text1);
        iconView = (ImageView) view.findViewById(R.id.drawer_item_icon);
    }
}
