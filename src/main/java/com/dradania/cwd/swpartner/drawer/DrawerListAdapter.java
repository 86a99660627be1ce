package com.dradania.cwd.swpartner.drawer;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.cwd.swpartner.R;

import java.util.List;
import java.util.Map;

/**
 * This class is an adapter class for drawer's list.
 */
public class DrawerListAdapter extends RecyclerView.Adapter {

    /**
     * Each entry is a Map: "drawerListMapTitleKey" holds an Integer string resource id,
     * "drawerListMapIconKey" holds a Bitmap or null.
     */
    private List items;

    OnDrawerItemClickListener listener;

    public DrawerListAdapter(List list, OnDrawerItemClickListener listener){
        items = list;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DrawerViewHolder) holder, position);
    }

    /**
     * Bind information to drawer item specified position.
     *
     * @param holder view holder of the item
     * @param position item position
     */
    public void bindItem(DrawerViewHolder holder, int position) {
        Map map = (Map) items.get(position);
        // Unboxing throws if the title key is missing, so every entry must carry it.
        holder.titleText.setText((int) (Integer) map.get("drawerListMapTitleKey"));
        Object iconImg = map.get("drawerListMapIconKey");

        // An entry without an icon hides the icon view entirely rather than leaving a blank slot.
        if (iconImg != null) {
            holder.iconView.setImageBitmap((Bitmap) iconImg);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        // The listener captures the position at bind time and is attached to the title text, not
        // the whole row.
        holder.titleText.setOnClickListener(new DrawerItemClickListener(this, position));
    }

    /**
     * Create drawer item view.
     *
     * @param parent parent view.
     * @param viewType view type.
     * @return view holder
     */
    public DrawerViewHolder createItem(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.drawer_list_item, parent, false);

        return new DrawerViewHolder(item);
    }
}
