/*
 * An ArrayAdapter of ToolItem rows used by the drag list. getView inflates or reuses a row, wires
 * its checkbox and icon listeners, and calls bindRow, which sets the checkbox and label colour
 * through the shared holder field. selectedPosition marks the row being dragged, which getView
 * hides. moveItem shifts the list around it and rewrites positions. Changes reach the settings
 * through callbacks in submitChanges and clearSelection. busy is a flag shared by all icon
 * listeners.
 */
package com.dradania.cwd.swpartner.button;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.Service.appdata.ToolItem;

import java.util.List;

/**
 * ToolListAdapter
 *
 */
public class ToolListAdapter extends ArrayAdapter {

    private LayoutInflater inflater = null;

    /**
     * When null, submitChanges, clearSelection and the icon listener do nothing.
     */
    ToolListCallbacks callbacks;

    /**
     * Reassigned on every getView and read by bindRow, so bindRow acts on whichever row getView
     * set up last.
     */
    private ToolRowHolder holder = null;

    /**
     * 選択中の項目
     */
    private int selectedPosition = GridView.INVALID_POSITION;

    boolean busy = false;

    /**
     * setItems replaces only this field, while ArrayAdapter's getItem keeps reading the list
     * passed to the constructor.
     */
    List items;

    public ToolListAdapter(Context context, int layoutResourceId, List items) {

        super(context, layoutResourceId, items);
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A checked row's label is green and an unchecked row's label is gray.
     */
    private void updateTextColor(TextView tv, boolean enable) {
        AppLogger.logMethodStart();
        if (enable) {
            // 色を変える
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.button_setting_list_text_green));
        } else {
            // 色を戻す
            tv.setTextColor(Color.GRAY);
        }
    }

    /**
     * Does nothing when no callbacks are set.
     */
    public void submitChanges() {

        if (callbacks != null) {
            callbacks.submitToolSettings();
        }

        return;
    }

    /**
     * <p>
     * 選択中の位置を記憶するための処理。
     *
     * @param position
     *            並び替え中の、選択を行う項目のID
     */
    public final void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Sets the checkbox tag, so the row listeners find the item shown now. When recording is off,
     * an enabled tool id 5 shows the inverse of ToolSettingFragment.myMeterEnabled. Every other
     * item shows its own enabled state.
     */
    public void bindRow(ToolItem item) {

        AppLogger.logMethodStart();
        AppLogger.logDebug("ToolButton setting : " + item.getToolId());
        Boolean meterSetting = ((SmartPlusTopActivity) getContext()).getProfileState().isRecordEnabled();
        holder.checkBox.setTag(item);
        if (!meterSetting && item.isEnabled() && item.getToolId() == 5) {
            if (ToolSettingFragment.myMeterEnabled) {
                holder.checkBox.setChecked(false);
                // 色を戻す
                updateTextColor(holder.labelView, false);
            } else {
                holder.checkBox.setChecked(true);
                // 色を変える
                updateTextColor(holder.labelView, true);
            }
        } else {
            holder.checkBox.setChecked(item.isEnabled());
            // チェックが入ったら　色を変える
            updateTextColor(holder.labelView, item.isEnabled());
        }

    }

    public final void setCallbacks(ToolListCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * The new list is submitted before the redraw.
     */
    public void setItems(List aItems) {
        this.items = aItems;
        submitChanges();
        notifyDataSetChanged();
    }

    /**
     * Sends the final order first, then ends the selection so getView shows every row again.
     */
    public final void clearSelection() {
        AppLogger.logMethodStart();
        if (callbacks != null) {
            callbacks.submitToolSettings();
        }

        selectedPosition = GridView.INVALID_POSITION;
    }

    /**
     * Shifts the rows between the old and new places by one and gives the moved item the new
     * index. For example, moving from 1 to 3 puts the old rows 2 and 3 at indexes 1 and 2 with
     * matching positions, then sets the item at 3 with position 3. Equal positions change nothing
     * but the item's position.
     */
    public final void moveItem(int newSelectedPosition) {
        AppLogger.logMethodStart();

        ToolItem item = (ToolItem) this.items.get(selectedPosition);

        item.setPosition(newSelectedPosition);

        if (selectedPosition < newSelectedPosition) {
            for (int i = selectedPosition; i < newSelectedPosition; i++) {
                ToolItem nextItem = (ToolItem) this.items.get(i + 1);
                nextItem.setPosition(i);
                this.items.set(i, nextItem);
            }
        } else if (selectedPosition > newSelectedPosition) {
            for (int i = selectedPosition; i > newSelectedPosition; i--) {
                ToolItem nextItem = (ToolItem) this.items.get(i - 1);
                nextItem.setPosition(i);
                this.items.set(i, nextItem);
            }
        }

        this.items.set(newSelectedPosition, item);
        selectedPosition = newSelectedPosition;
    }

    public List getItems() {

        return items;
    }

    /**
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {

        if (items.size() > 0) {

            return items.size();

        } else {

            // An empty list still reports one row.
            return 1;
        }
    }

    /**
     * <p>
     * View監視・取得用・holderのset・イベント登録など
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppLogger.logMethodStart();
        final ToolItem item = (ToolItem) getItem(position);
        if (convertView == null) {

            final LayoutInflater inflater = this.inflater;
            convertView = inflater.inflate(R.layout.layout_tool_list_row, null);
            holder = new ToolRowHolder();

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.tool_list_checkBox);
            holder.iconButton = (LinearLayout) convertView.findViewById(R.id.tool_list_imageButton);
            holder.iconView = (ImageView) convertView.findViewById(R.id.tool_list_imageView);
            holder.labelView = (TextView) convertView.findViewById(R.id.tool_list_textView);
            final ToolRowHolder hl = holder;
            // The position is fixed when the row is inflated, so the listener finds its item
            // through the checkbox tag instead.
            holder.checkBox.setOnClickListener(new ToolCheckBoxListener(this, hl, position));

            holder.iconButton.setOnClickListener(new ToolIconClickListener(this, hl));

            if (item.getCode() != 0) {
                holder.iconButton.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
            holder.iconButton.setTag(item);

        } else {

            holder = (ToolRowHolder) convertView.getTag();
            holder.iconButton.setTag(item);
        }

        bindRow(item);

        holder.iconView.setBackgroundResource(item.getIconRes());
        holder.labelView.setText(item.getTitleRes());

        // Icon visibility is set on every bind, so only a positive code shows the detail icon,
        // including on reused rows.
        if (item.getCode() > 0) {

            holder.iconButton.setVisibility(View.VISIBLE);

        } else {

            holder.iconButton.setVisibility(View.GONE);
        }

        // The dragged row is left blank while the floating view stands in for it.
        convertView.setVisibility(position == selectedPosition ? View.INVISIBLE : View.VISIBLE);

        return convertView;
    }
}
