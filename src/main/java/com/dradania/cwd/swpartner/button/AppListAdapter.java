/*
 * Backs the app list view. It keeps its own list of AppEntry items, copied from an AppButtonList
 * at construction and extended by addApp, and binds each row's checkbox, icon and label. The
 * selected app is held as a flattened component name, and a row is checked when its entry
 * unflattens to an equal ComponentName. Row taps go through AppItemClickListener, which updates
 * selectedName and notifies the AppSelectionListener.
 */
package com.dradania.cwd.swpartner.button;

import android.content.ComponentName;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.appdata.AppButtonList;
import com.dradania.cwd.swpartner.Service.appdata.AppEntry;
import com.dradania.cwd.swpartner.common.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppListAdapter extends ArrayAdapter {
    /**
     * The adapter's own copy of the entries. getCount and getView read only this list, not the
     * array given to the superclass, so appended apps show up here.
     */
    private List items = new ArrayList();
    AppSelectionListener listener;
    LayoutInflater inflater = null;
    /**
     * Flattened ComponentName string of the selected app, or null when none is set.
     */
    String selectedName;

    public AppListAdapter(Context context, int layoutId, AppButtonList apps) {
        super(context, layoutId, apps.getAppEntries());
        items.addAll(Arrays.asList(apps.getAppEntries()));
        selectedName = apps.getSelectedPackage();
        inflater = ((LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public List getItems() {
        return items;
    }

    public void addApp(AppButtonList apps) {
        // Appends only the last entry of apps, for the case where one app was just added. Entries
        // already in the list are not checked for duplicates here.
        items.add(apps.getAppEntries()[apps.getAppEntries().length - 1]);
    }

    public void setListener(AppSelectionListener listener) {
        this.listener = listener;
    }

    public void setSelectedName(String appData) {
        this.selectedName = appData;
    }

    @Override
    public int getCount() {
        // itemSize == 0 だった場合は１を返す
        int adapterCount = 1;
        int itemSize = items.size();
        if (itemSize > 0) {
            adapterCount = itemSize;
        }
        return adapterCount;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLogger.logMethodStart();
        View rowView = null;
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {

            rowView = inflater.inflate(R.layout.layout_app_list, null);
            // A new row gets a holder that caches its four child views. The click listener is
            // attached once per row view and reads the entry from the tag at tap time.
            AppListViewHolder viewHolder = new AppListViewHolder();

            viewHolder.rowLayout = (LinearLayout) rowView.findViewById(R.id.app_list_relative);
            viewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.app_lists_checkBox);
            viewHolder.iconView = (ImageView) rowView.findViewById(R.id.app_lists_imageView);
            viewHolder.labelView = (TextView) rowView.findViewById(R.id.app_lists_textView);

            viewHolder.rowLayout.setOnClickListener(new AppItemClickListener(this, viewHolder));

            rowView.setTag(viewHolder);
            // The tag is set on every bind because a recycled row still carries the entry of its
            // previous position, and AppItemClickListener reads this tag.
            viewHolder.checkBox.setTag(items.get(position));

        } else {

            rowView = convertView;
            AppListViewHolder holder = (AppListViewHolder) rowView.getTag();
            holder.checkBox.setTag(items.get(position));
        }

        AppEntry entry = (AppEntry) items.get(position);
        // Both names are compared as ComponentName objects, so two strings that unflatten to the
        // same component still match. An unparsable name gives null and leaves the row unchecked.
        ComponentName namePicked = ComponentName.unflattenFromString(entry.getFlattenedComponentName());
        ComponentName nameSelected = selectedName == null ? null : ComponentName.unflattenFromString(selectedName);

        // Every bind sets the checkbox explicitly, so a recycled row never keeps an old checked
        // state.
        if (namePicked != null && namePicked.equals(nameSelected)) {
            ((AppListViewHolder) rowView.getTag()).checkBox.setChecked(true);

        } else {

            ((AppListViewHolder) rowView.getTag()).checkBox.setChecked(false);
        }

        ((AppListViewHolder) rowView.getTag()).iconView.setImageBitmap(entry.getIcon());
        ((AppListViewHolder) rowView.getTag()).labelView.setText(entry.getLabel());

        return rowView;
    }
}
