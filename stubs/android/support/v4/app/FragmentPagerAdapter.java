package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's android.support.v4.app.FragmentPagerAdapter: each page is a fragment
 * that is added once to the pager through the framework's FragmentManager, then detached when it leaves
 * the pager and attached again when it comes back.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final android.app.FragmentManager fm;
    private android.app.FragmentTransaction t;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fm = fm.fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (t == null) t = fm.beginTransaction();
        // The tag uses the position, where the support library uses getItemId(position).
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment f = fm.findFragmentByTag(tag);
        if (f != null) {
            t.attach(f);
            return ((Fragment.Host) f).f;
        }
        Fragment item = getItem(position);
        t.add(container.getId(), item.host, tag);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (t == null) t = fm.beginTransaction();
        t.detach(((Fragment) object).host);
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
