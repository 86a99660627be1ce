/*
 * Binds a list of ToolItem objects to rows that each show a checkbox, an icon, a label and a
 * tappable button area. Checkbox taps flip the item's checked state, but the adapter keeps at
 * least one item effectively checked, and tool id 5 cannot be checked from here: the host
 * activity's checkWearConnection is called instead. Taps on the button area pass the item's button
 * index to ToolItemListener.onButtonTapped and then ignore further taps for a short time. moveItem
 * reorders the list around selectedPosition, and the row at that position is drawn invisible.
 * State changes go to the listener's onDataChanged first and then trigger a redraw; the context
 * must be a SmartPlusTopActivity.
 */
package com.dradania.cwd.wsdapps.button;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.Service.WearModels.ToolItem;
import com.dradania.cwd.wsdapps.SmartPlusTopActivity;
import com.dradania.cwd.wsdapps.common.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * ツール設定画面 - リスト
 */
public class ToolListAdapter extends ArrayAdapter<ToolItem> {

    /**
     * inflater
     */
    private LayoutInflater inflater = null;

    /**
     * ToolItemリスト
     */
    private List<ToolItem> toolItems;

    /**
     * リスナー
     */
    private ToolItemListener changeListener;

    /**
     * ツールボタンをクリックした際の連続クリック防止ロック。
     */
    private boolean tapLocked = false;

    /**
     * 選択中のリストアイテムポジション
     */
    private int selectedPosition = -1;

    /**
     * Caches one row's child views; it is stored as the row's tag so a recycled row skips the
     * findViewById calls.
     */
    static class ViewHolder {
        private CheckBox checkBox;
        private LinearLayout clickArea;
        private ImageView icon;
        private TextView label;
    }

    /**
     * ViewHolder
     */
    private ViewHolder holder = null;

    /**
     * The same list object is passed to ArrayAdapter and kept in toolItems, so moveItem's in-place
     * edits are seen by both.
     */
    public ToolListAdapter(Context context, int textViewResourceId, List<ToolItem> items) {
        super(context, textViewResourceId, items);
        this.toolItems = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Checked rows use the green colour resource; unchecked rows use plain gray.
     */
    private void applyTextColor(TextView textView, boolean isChecked) {
        AppLog.logMethodStart();
        int color = isChecked ? ContextCompat.getColor(getContext(), R.color.button_setting_list_text_green) : Color.GRAY;
        textView.setTextColor(color);
    }

    /**
     * Needs selectedPosition and target both within the list. The items in between shift one step
     * toward the old position, and sortOrder is rewritten to match the new indices. For example,
     * with selected 1 and target 3, the items at 2 and 3 move to 1 and 2 with sortOrder 1 and 2,
     * and the moved item lands at 3 with sortOrder 3. selectedPosition then follows the moved
     * item, so the hidden row stays on it.
     */
    public final void moveItem(int target) {
        AppLog.logMethodStart();

        ToolItem tmpItem = toolItems.get(selectedPosition);
        tmpItem.setSortOrder(target);
        if (selectedPosition < target) {
            for (int i = selectedPosition; i < target; i++) {
                ToolItem resItem = toolItems.get(i + 1);
                resItem.setSortOrder(i);
                toolItems.set(i, resItem);
            }
        } else if (selectedPosition > target) {
            for (int i = selectedPosition; i > target; i--) {
                ToolItem resItem = toolItems.get(i - 1);
                resItem.setSortOrder(i);
                toolItems.set(i, resItem);
            }
        }
        toolItems.set(target, tmpItem);
        selectedPosition = target;
    }

    public List<ToolItem> getToolItems() { return toolItems; }

    /**
     * Reports one row even when the list is empty.
     */
    @Override
    public int getCount() {
        if (toolItems.size() > 0) {
            return toolItems.size();
        } else {
            return 1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppLog.logMethodStart();
        final ToolItem item = getItem(position);

        // Views and listeners are set up only for newly inflated rows. Recycled rows keep their
        // listeners, which read the row's current item from the checkbox tag, so they act on
        // whatever item the row shows now.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.layout_tool_list_row, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.tool_list_checkBox);
            holder.clickArea = (LinearLayout) convertView.findViewById(R.id.tool_list_imageButton);
            holder.icon = (ImageView) convertView.findViewById(R.id.tool_list_imageView);
            holder.label = (TextView) convertView.findViewById(R.id.tool_list_textView);

            // The holder field is overwritten on every getView call, so each row's listeners
            // capture their own holder here.
            final ViewHolder holderRef = this.holder;

            this.holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLog.logMethodStart();
                    ToolItem item = (ToolItem) holderRef.checkBox.getTag();

                    // An unchecked tool 5 is not checked here: the box is forced back off and the
                    // activity checks the wear connection instead.
                    if (!item.isChecked() && item.getToolId() == 5) {
                        holderRef.checkBox.setChecked(false);
                        ((SmartPlusTopActivity) getContext()).checkWearConnection();
                    } else {

                        // The item is unchecked first, then the other items' states are gathered,
                        // with tool 5 counting as unchecked while flag2 is unset. If nothing else
                        // is true, the item is re-checked, so the last effective check can't be
                        // removed.
                        if (item.isChecked()) {
                            Boolean flag2me = ((SmartPlusTopActivity) getContext()).isFlag2Set();

                            item.setChecked(false);

                            List<Boolean> boolChecked = new ArrayList<Boolean>();
                            for (int i = 0; i < toolItems.size(); i++) {
                                if (toolItems.get(i) == item) {
                                    continue;
                                }

                                if (!flag2me && toolItems.get(i).getToolId() == 5) {
                                    boolChecked.add(false);
                                } else {
                                    boolChecked.add(toolItems.get(i).isChecked());
                                }
                            }

                            if (boolChecked.indexOf(true) == -1) {
                                item.setChecked(true);
                            }
                        } else {
                            item.setChecked(true);
                        }
                        // The listener is told first so it can push the new settings, then the
                        // rows are redrawn.
                        notifyChanged();
                        notifyDataSetChanged();
                    }
                }
            });

            this.holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLog.logMethodStart();
                    // Taps are dropped when no listener is set or while the lock from a previous
                    // tap is active.
                    if (changeListener == null || tapLocked) {
                        return;
                    }
                    ToolItem item = (ToolItem) holderRef.checkBox.getTag();
                    changeListener.onButtonTapped(item.getButtonIndex());

                    // 一定時間は次のタップを受け付けない
                    int sleep = 750;
                    // The tide tool keeps the lock for 1500 ms instead of 750.
                    if (item.getLabelRes() == R.string.button_tool_tide) {
                        sleep = 1500;
                    }

                    tapLocked = true;
                    // The Handler is created on the click's thread, so the delayed unlock runs
                    // there after sleep milliseconds.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                tapLocked = false;
                                            }
                                        },
                            sleep);
                }
            });

            if (item.getButtonIndex() != 0) {
                this.holder.clickArea.setVisibility(View.GONE);
            }
            convertView.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) convertView.getTag();
        }

        this.holder.clickArea.setTag(item);
        // Must run after this.holder has been set for this row, because updateCheckState writes to
        // this.holder.
        updateCheckState(item);

        this.holder.icon.setBackgroundResource(item.getIconRes());
        this.holder.label.setText(item.getLabelRes());
        this.holder.clickArea.setVisibility(item.getButtonIndex() > 0 ? View.VISIBLE : View.GONE);
        // The row at selectedPosition keeps its space but is hidden; with -1, every row is shown.
        convertView.setVisibility(position == selectedPosition ? View.INVISIBLE : View.VISIBLE);

        return convertView;
    }

    /**
     * Only informs the listener; it does not redraw the list.
     */
    public void notifyChanged() {
        if (changeListener != null) {
            changeListener.onDataChanged();
        }
    }

    public final void setChangeListener(ToolItemListener listener) {
        changeListener = listener;
    }

    /**
     * Stores the item in the checkbox tag that the click listeners read. A checked tool 5 with
     * flag2 unset is shown unchecked and gray when ToolSettingFragment.meterEnabled is true, and
     * checked and green otherwise. The item's own checked flag is not changed.
     */
    public void updateCheckState(ToolItem item) {
        AppLog.logMethodStart();
        AppLog.logDebug("ToolButton setting : " + item.getToolId());
        Boolean flag2me = ((SmartPlusTopActivity) getContext()).isFlag2Set();

        holder.checkBox.setTag(item);
        if (!flag2me && item.isChecked() && item.getToolId() == 5) {
            if (ToolSettingFragment.meterEnabled) {
                holder.checkBox.setChecked(false);
                applyTextColor(holder.label, false);
            } else {
                holder.checkBox.setChecked(true);
                applyTextColor(holder.label, true);
            }
        } else {
            holder.checkBox.setChecked(item.isChecked());
            applyTextColor(holder.label, item.isChecked());
        }
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * 変更を通知し、選択状態をクリア
     */
    public final void clearSelection() {
        // Informs the listener and resets selectedPosition to -1; this does not redraw, so hidden
        // rows show again only on the next refresh.
        AppLog.logMethodStart();

        if (this.changeListener != null) {
            this.changeListener.onDataChanged();
        }

        this.selectedPosition = -1;
    }

    /**
     * Swaps the list, reports the change to the listener, then redraws.
     */
    public void replaceItems(List<ToolItem> items) {
        this.toolItems = items;
        notifyChanged();
        notifyDataSetChanged();
    }

    /**
     * Implemented by the hosting fragment to receive button taps and data changes.
     */
    public interface ToolItemListener {
        /**
         * ツール画面ボタンがクリックされた時のコールバック
         *
         * @param index ボタンインデックス
         */
        void onButtonTapped(int index);

        /**
         * リストのデータが変更された時のコールバック
         */
        void onDataChanged();
    }
}
