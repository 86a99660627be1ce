// Stand-in for the Wear support library's GridViewPager (not served; see README "Stand-ins"): shows one page
// of its adapter at a time, opening on row 0, column 0; a swipe is the caller's setCurrentItem.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {
    /**
     * Only onPageSelected is declared; the library's listener also has scroll-progress and
     * scroll-state callbacks, which never fire here.
     */
    public interface OnPageChangeListener {
        void onPageSelected(int row, int column);
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(GridPagerAdapter oldAdapter, GridPagerAdapter newAdapter);
    }

    private GridPagerAdapter adapter;
    private Object page;
    private int row;
    private int column;
    private OnPageChangeListener pageListener;
    private OnAdapterChangeListener adapterListener;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setOnAdapterChangeListener(OnAdapterChangeListener listener) {
        adapterListener = listener;
    }

    public void setAdapter(GridPagerAdapter newAdapter) {
        GridPagerAdapter oldAdapter = adapter;
        removePage();
        adapter = newAdapter;
        row = 0;
        column = 0;
        if (adapter != null && adapter.getRowCount() > 0 && adapter.getColumnCount(0) > 0) {
            page = adapter.instantiateItem(this, 0, 0);
        }
        if (adapterListener != null) {
            adapterListener.onAdapterChanged(oldAdapter, newAdapter);
        }
    }

    /** Pages outside the adapter's grid, and the page already shown, leave the pager as it is. */
    public void setCurrentItem(int row, int column, boolean smoothScroll) {
        // smoothScroll is ignored: the page changes at once, with no animation.
        if (adapter == null || row < 0 || row >= adapter.getRowCount() || column < 0
                || column >= adapter.getColumnCount(row) || (page != null && row == this.row && column == this.column)) {
            return;
        }
        removePage();
        this.row = row;
        this.column = column;
        page = adapter.instantiateItem(this, row, column);
        if (pageListener != null) {
            pageListener.onPageSelected(row, column);
        }
    }

    private void removePage() {
        if (page != null) {
            adapter.destroyItem(this, row, column, page);
            page = null;
        }
    }
}
