/*
 * Backs a tide list that mixes area headings and selectable points, all given as strings, with a
 * leading "?" marking a heading. setData supplies the list and the highlighted area,
 * setCurrentPoint names the checked point, and setSelectedPoint names a heading to scroll to.
 * getView renders each row and turns stored names into display text through the host
 * SmartPlusTopActivity. While rendering, it records the checked row and the scroll row, which
 * callers read back through getSelectedPosition and getScrollPosition.
 */
package com.dradania.cwd.wsdapps.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.SmartPlusTopActivity;
import com.dradania.cwd.wsdapps.common.AppLog;

import java.util.List;

public class TideListAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    private LayoutInflater inflater = null;
    /**
     * Row of the last drawn point equal to currentPoint; stays 0 until such a row is drawn.
     */
    private int checkedPosition = 0;
    private String selectedArea = null;
    /**
     * Set by getView when it draws the current point or the heading matching selectedPoint, so the
     * last of these drawn wins; resetScroll puts it back to 0.
     */
    private int scrollPosition = 0;
    /**
     * Heading name with every "?" removed; only heading rows are compared with it.
     */
    private String selectedPoint = null;
    private String currentPoint;

    /**
     * context must be a SmartPlusTopActivity, because getDisplayName casts it.
     */
    public TideListAdapter(Context context, String currentPoint) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.currentPoint = currentPoint;
        this.context = context;
    }

    private String getDisplayName(String source) {
        return ((SmartPlusTopActivity) context).getPointDisplayName(source);
    }

    public void clearSelectedPoint() {
        AppLog.logMethodStart();
        selectedPoint = null;
    }

    public void resetScroll() {
        AppLog.logMethodStart();
        scrollPosition = 0;
    }

    public String getPoint(int position) {
        return items.get(position);
    }

    public int getSelectedPosition() {
        AppLog.logMethodStart();
        return checkedPosition;
    }

    /**
     * point must not be null; every "?" is removed, e.g. "?North" becomes "North", so it can match
     * the stripped heading names in getView.
     */
    public void setSelectedPoint(String point) {
        AppLog.logMethodStart();
        AppLog.logDebug("point " + point);
        String displayName = point.replaceAll("\\?", "");
        AppLog.logDebug("displayName " + displayName);
        selectedPoint = displayName;
    }

    public int getScrollPosition() {
        AppLog.logMethodStart();
        return scrollPosition;
    }

    /**
     * The list is kept by reference and must be set before getCount or getView run; a null area
     * stays null and highlights no heading.
     */
    public void setData(List<String> tideList, String selectedArea) {
        AppLog.logDebug("tideList " + tideList);
        this.items = tideList;
        AppLog.logDebug("area " + selectedArea);
        this.selectedArea = selectedArea != null ? selectedArea.replaceAll("\\?", "") : selectedArea;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Rows are reused, so each branch below sets visibility, check state and colour both ways
        // to clear what an earlier row left.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_tide_list_row, parent, false);
        }
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.tool_tide_checkBox);
        TextView textView = (TextView) view.findViewById(R.id.tool_tide_point_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.tool_tide_area_img);

        String point = items.get(position);
        AppLog.logDebug("point : " + point);
        // A heading hides the checkbox and shows the area icon, and its name is compared with all
        // "?" removed.
        if (point.startsWith("?")) {
            AppLog.logDebug("Area list : " + position);
            checkBox.setVisibility(View.INVISIBLE);
            String displayName = point.replaceAll("\\?", "");
            textView.setText(getDisplayName(displayName));
            imageView.setVisibility(View.VISIBLE);
            AppLog.logDebug("mSelectedArea : " + selectedArea);
            AppLog.logDebug("displayName : " + displayName);
            if (selectedArea != null && displayName.equals(selectedArea)) {
                imageView.setImageResource(R.drawable.ic_tide_area_selected);
                textView.setTextColor(a.b.c.a.b_2.a(context, R.color.tide_list_text_blue));
            } else {
                imageView.setImageResource(R.drawable.ic_tide_area_normal);
                textView.setTextColor(android.graphics.Color.WHITE);
            }

            AppLog.logDebug("mPoint : " + selectedPoint);
            // Only heading rows move the scroll position for selectedPoint; point rows use
            // currentPoint instead.
            if (selectedPoint != null && displayName.equals(selectedPoint)) {
                AppLog.logDebug("setScrollPoint : " + scrollPosition);
                scrollPosition = position;
            }
        } else {
            AppLog.logDebug("Port list : " + position);
            checkBox.setVisibility(View.VISIBLE);
            // Exact match with currentPoint, with no "?" stripped; the checked row also becomes
            // the scroll target.
            if (point.equals(currentPoint)) {
                checkBox.setChecked(true);
                textView.setTextColor(a.b.c.a.b_2.a(context, R.color.tide_list_text_blue));
                checkedPosition = position;
                scrollPosition = position;
            } else {
                checkBox.setChecked(false);
                textView.setTextColor(android.graphics.Color.WHITE);
            }
            textView.setText(getDisplayName(point));
            imageView.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public void setCurrentPoint(String currentPoint) {
        AppLog.logMethodStart();
        this.currentPoint = currentPoint;
    }
}
