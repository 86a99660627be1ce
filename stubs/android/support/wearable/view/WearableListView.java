// Stand-in for the Wear support library's WearableListView (not served; see README "Stand-ins"): a
// vertical list whose tapped row goes to the click listener and whose scrolling goes to the scroll
// listeners (the change, and the offset from the top).
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class WearableListView extends RecyclerView {
    /**
     * Only onClick is declared; the library's listener also has onTopEmptyRegionClick.
     */
    public interface ClickListener {
        void onClick(ViewHolder viewHolder);
    }

    /**
     * The library's listener also has onScrollStateChanged and onCentralPositionChanged, which
     * this one lacks.
     */
    public interface OnScrollListener {
        void onScroll(int scroll);

        void onAbsoluteScrollChange(int scroll);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract static class Adapter extends RecyclerView.Adapter<ViewHolder> {
    }

    private ClickListener clickListener;

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain linear layout: rows do not snap to the centre as they do in the library's list.
        setLayoutManager(new LinearLayoutManager(context));
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                child.setOnClickListener(row -> {
                    if (clickListener != null) {
                        clickListener.onClick((ViewHolder) getChildViewHolder(row));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void addOnScrollListener(final OnScrollListener listener) {
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                listener.onScroll(dy);
                listener.onAbsoluteScrollChange(computeVerticalScrollOffset());
            }
        });
    }
}
