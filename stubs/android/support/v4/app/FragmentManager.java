package android.support.v4.app;

/**
 * Stand-in for the support library's android.support.v4.app.FragmentManager: a thin layer over the
 * framework's android.app.FragmentManager, which holds each support fragment's framework host.
 */
public class FragmentManager {
    final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        android.app.Fragment f = fm.findFragmentByTag(tag);
        return f instanceof Fragment.Host ? ((Fragment.Host) f).f : null;
    }
}
