/*
 * Base pager adapter for a fixed number of pages inflated from am_page. It keeps the live view of
 * each position so that subclasses can rebind the texts through bindPages, and it routes a tap on
 * a page to onPageClicked with that page's position.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.cwd.swpartner.R;

/**
 * The measurement pagers' common part: a number of text pages (am_page), each bound by the pager
 * and tapped on.
 */
abstract class TextPagerAdapter extends PagerAdapter {
    /**
     * One slot per position, non-null only between instantiateItem and destroyItem; its length is
     * the page count.
     */
    private final View[] pages;

    TextPagerAdapter(int count) {
        pages = new View[count];
    }

    /** Shows the texts of the page at position. */
    abstract void bind(int position, View page);

    abstract void onPageClicked(int position);

    /** Shows the texts of the pages there are. */
    final void bindPages() {
        for (int position = 0; position < pages.length; position++) {
            if (pages[position] != null) {
                bind(position, pages[position]);
            }
        }
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.am_page, container, false);
        // Each listener captures its own page's position.
        page.setOnClickListener(view -> onPageClicked(position));
        pages[position] = page;
        bind(position, page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot keeps bindPages from touching a removed view.
        pages[position] = null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem.
        return view == object;
    }
}
