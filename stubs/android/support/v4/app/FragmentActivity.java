package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's android.support.v4.app.FragmentActivity: a plain Activity whose
 * support FragmentManager hands on to the framework's FragmentManager.
 */
public class FragmentActivity extends Activity {
    private FragmentManager manager;

    public FragmentManager getSupportFragmentManager() {
        if (manager == null) manager = new FragmentManager(getFragmentManager());
        return manager;
    }
}
