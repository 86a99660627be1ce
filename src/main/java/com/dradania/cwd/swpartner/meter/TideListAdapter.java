/*
 * Feeds a list that mixes area headers and tide points, told apart by a leading question mark on
 * the raw string. Area rows hide the checkbox and show an area icon, highlighted when the text
 * matches areaName. They record their position as scrollPosition when they match currentPoint.
 * Point rows show a checkbox ticked when the string equals selectedPoint and record that position
 * as selectedIndex. Both kinds look the text up as a string resource name, falling back to the raw
 * text. Call setData before the list shows; read the positions only after rows are bound.
 */
package com.dradania.cwd.swpartner.meter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;

import java.util.List;

/*------------------------------------------------------------------------------
*   class : TideListAdapter
*
*   brief : 潮汐・エリア選択リストアダプタ
------------------------------------------------------------------------------*/
public class TideListAdapter extends BaseAdapter {
    /**
     * Raw entries, each cast to String when read.
     */
    private List points = null;
    private LayoutInflater inflater = null;
    /**
     * Updated as a side effect of getView, so it keeps its old value until the matching row is
     * bound.
     */
    private int selectedIndex = 0;
    private String areaName = null;
    /**
     * Set only by getView and reset to 0 by resetScroll.
     */
    private int scrollPosition = 0;
    private String currentPoint = null;
    private String selectedPoint = null;
    private Context context = null;

    public TideListAdapter(Context context, String selectPoint) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedPoint = selectPoint;
        this.context = context;
    }

    public String getPoint(int position) {
        return (String) this.points.get(position);
    }

    public void setSelectedPoint(String point) {
        AppLogger.logMethodStart();
        this.selectedPoint = point;
    }

    public void setData(List modelList, String areaName) {
        this.points = modelList;
        this.areaName = areaName;
    }

    public int getScrollPosition() {
        AppLogger.logMethodStart();
        return this.scrollPosition;
    }

    public void setDisplayName(String point) {
        AppLogger.logMethodStart();
        // Strips every question mark so the value matches an area row's text after getView strips
        // its prefix; for example, "?AreaA" becomes "AreaA".
        point = point.replaceAll("\\?", "");
        AppLogger.logDebug("displayName " + point);
        this.currentPoint = point;
    }

    public void resetScroll() {
        AppLogger.logMethodStart();
        this.scrollPosition = 0;
    }

    public void clearDisplayName() {
        AppLogger.logMethodStart();
        this.currentPoint = null;
    }

    @Override
    public int getCount() {
        // points starts null, so setData must be called before the list asks for a count.
        return points.size();
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        String pText;
        // Rows are recycled, so each branch below sets checkbox visibility, text colour and icon
        // visibility itself.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_tide_list_row, parent, false);
        }

        CheckBox r_checkBox = (CheckBox) view.findViewById(R.id.tool_tide_checkBox);
        TextView r_textView = (TextView) view.findViewById(R.id.tool_tide_point_text);
        ImageView r_imageView = (ImageView) view.findViewById(R.id.tool_tide_area_img);
        pText = (String) this.points.get(position);
        AppLogger.logDebug("point : " + pText);
        // A leading "?" marks an area header rather than a point.
        if (pText.startsWith("?")) {
            int typeId;
            AppLogger.logDebug("Area list : " + position);

            // チェックボックス非表示
            r_checkBox.setVisibility(View.INVISIBLE);

            // replaceAll removes every "?", not only the leading one.
            pText = pText.replaceAll("\\?", "");
            // エリア名を文言IDに変換
            String displayText = pText;
            // getIdentifier returns 0 when no string resource has that name, and the raw name is
            // then shown.
            typeId = context.getResources().getIdentifier(pText, "string", context.getPackageName());

            if (typeId != 0) {
                displayText = this.context.getString(typeId);
                AppLogger.logDebug("point " + displayText);
            } else {
                AppLogger.logDebug("point " + displayText);
            }
            r_textView.setText(displayText);
            r_imageView.setVisibility(View.VISIBLE);

            // 選択されているエリアならば水色
            if (this.areaName != null && pText.equals(this.areaName)) {
                r_imageView.setImageResource(R.drawable.ic_tide_area_selected);
                r_textView.setTextColor(ContextCompat.getColor(this.context, R.color.tide_list_text_blue));
            } else {
                r_imageView.setImageResource(R.drawable.ic_tide_area_normal);
                r_textView.setTextColor(Color.WHITE);
            }
            // 選択されている地点の表示位置を保持
            AppLogger.logDebug("mPoint : " + this.currentPoint);
            if (this.currentPoint != null && pText.equals(this.currentPoint)) {
                AppLogger.logDebug("setScrollPoint : " + this.scrollPosition);
                // The log line above prints the previous value, not this position.
                this.scrollPosition = position;
            }
        } else {
            AppLogger.logDebug("Port list : " + position);
            r_checkBox.setVisibility(View.VISIBLE);
            // Compares the raw point name; a null selectedPoint ticks no row.
            if (pText.equals(selectedPoint)) {
                r_checkBox.setChecked(true);
                r_textView.setTextColor(ContextCompat.getColor(this.context, R.color.tide_list_text_blue));
                this.selectedIndex = position;
            } else {
                r_checkBox.setChecked(false);
                r_textView.setTextColor(Color.WHITE);
            }

            /////////////////////////////////////////////////////////
            // エリア名からリソースIDに変換
            int typeId = context.getResources().getIdentifier(pText, "string", context.getPackageName());

            if (typeId != 0) {
                pText = this.context.getString(typeId);
                AppLogger.logDebug("point " + pText);
            } else {
                AppLogger.logDebug("point " + pText);
            }

            /////////////////////////////////////////////////////////
            r_textView.setText(pText);
            // 地点リストの場合は非表示
            r_imageView.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public int getSelectedIndex() {
        AppLogger.logMethodStart();
        return this.selectedIndex;
    }
}
