package android.support.v4.app;

/**
 * Stand-in for the support library's android.support.v4.app.FragmentTransaction: hands each operation on to
 * a framework android.app.FragmentTransaction with the fragment's framework host.
 */
public class FragmentTransaction {
    /**
     * Unlike the support class, no remove or addToBackStack here.
     */
    private final android.app.FragmentTransaction t;

    FragmentTransaction(android.app.FragmentTransaction t) {
        this.t = t;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        t.add(containerViewId, fragment.host);
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        t.add(fragment.host, tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        t.replace(containerViewId, fragment.host);
        return this;
    }

    public int commit() {
        return t.commit();
    }

    public int commitAllowingStateLoss() {
        return t.commitAllowingStateLoss();
    }
}
