package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's android.support.v4.app.FragmentStatePagerAdapter: each page is a
 * fragment from getItem, added to the pager through the framework's FragmentManager while it is near the
 * current page and removed when it leaves.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final android.app.FragmentManager fm;
    private final SparseArray<Fragment> pages = new SparseArray<>();
    private android.app.FragmentTransaction t;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        this.fm = fm.fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = pages.get(position);
        if (f != null) return f;
        f = getItem(position);
        pages.put(position, f);
        if (t == null) t = fm.beginTransaction();
        t.add(container.getId(), f.host);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Page state is dropped here; the support library saves it for when the page returns.
        pages.remove(position);
        if (t == null) t = fm.beginTransaction();
        t.remove(((Fragment) object).host);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (t != null) t.commitNowAllowingStateLoss();
        t = null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).host.getView() == view;
    }
}
