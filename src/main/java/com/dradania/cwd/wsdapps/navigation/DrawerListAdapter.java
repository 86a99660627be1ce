/*
 * Turns a list of maps into drawer rows. Each row shows a string resource taken from its map and
 * reports taps on that text to a DrawerItemListener, along with the row's position. The list and
 * the listener are kept as the references passed in, so later edits to the list show only after
 * the RecyclerView is notified.
 */
package com.dradania.cwd.wsdapps.navigation;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.common.AppLog;

import java.util.List;
import java.util.Map;

public class DrawerListAdapter extends RecyclerView.Adapter<DrawerListAdapter.DrawerViewHolder> {

    private List<Map<String, Object>> items;
    private DrawerItemListener listener;

    public static class DrawerViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;

        public DrawerViewHolder(View view) {
            super(view);
            // The row layout must contain a TextView with the platform id text1. The holder keeps
            // it so later binds skip the lookup.
            titleText = (TextView) view.findViewById(android.R.id.text1);
        }
    }

    public DrawerListAdapter(List<Map<String, Object>> items, DrawerItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.drawer_list_item, parent, false);
        return new DrawerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DrawerViewHolder holder, final int position) {
        AppLog.logMethodStart();
        Map<String, Object> item = items.get(position);

        // Each map must hold an Integer string resource id under this key, or the cast and
        // unboxing fail.
        holder.titleText.setText((Integer) item.get("drawerListMapTitleKey"));
        holder.titleText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was bound. It does not follow the
                // row if it moves without being rebound.
                listener.onItemClick2(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface DrawerItemListener {
        void onItemClick2(View view, int pos);
    }
}
