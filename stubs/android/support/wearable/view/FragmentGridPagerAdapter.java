// Stand-in for the Wear support library's FragmentGridPagerAdapter (not served; see README "Stand-ins"):
// each page is a fragment, added to the pager's view while it is shown.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

public abstract class FragmentGridPagerAdapter extends GridPagerAdapter {
    private final FragmentManager manager;

    public FragmentGridPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getFragment(int row, int column);

    @Override
    protected Object instantiateItem(ViewGroup container, int row, int column) {
        Fragment fragment = getFragment(row, column);
        manager.beginTransaction().add(container.getId(), fragment).commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    protected void destroyItem(ViewGroup container, int row, int column, Object object) {
        manager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
    }
}
