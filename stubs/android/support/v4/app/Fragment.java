/*
 * Mirrors the support Fragment API by passing each call and lifecycle callback through a framework
 * Host fragment that the framework's FragmentManager runs. Unlike the support library, whose own
 * FragmentManager drives Fragment directly, a support fragment here has no lifecycle apart from
 * its Host.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's android.support.v4.app.Fragment. The framework's android.app.Fragment
 * (a {@link Host} that each fragment owns) runs the real lifecycle and hands every callback on to this one.
 */
public class Fragment {
    Host host = new Host();
    private FragmentManager childManager;

    public Fragment() {
        host.f = this;
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public Context getContext() {
        return host.getContext();
    }

    public void setArguments(Bundle args) {
        host.setArguments(args);
    }

    public final Bundle getArguments() {
        return host.getArguments();
    }

    public final FragmentManager getChildFragmentManager() {
        if (childManager == null) childManager = new FragmentManager(host.getChildFragmentManager());
        return childManager;
    }

    public final Fragment getParentFragment() {
        android.app.Fragment p = host.getParentFragment();
        return p instanceof Host ? ((Host) p).f : null;
    }

    public final Resources getResources() {
        return host.getResources();
    }

    public final String getString(int resId) {
        return host.getString(resId);
    }

    public final boolean isAdded() {
        return host.isAdded();
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityForResult(intent, requestCode);
    }

    public void onAttach(Activity activity) {}

    public void onCreate(Bundle savedInstanceState) {}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroyView() {}

    public void onDestroy() {}

    public void onDetach() {}

    public void onLowMemory() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * The framework fragment that the framework's FragmentManager runs; it calls its support fragment back.
     * One that the framework makes again from saved state makes its support fragment again by class name.
     */
    public static class Host extends android.app.Fragment {
        private static final String CLASS = "support:fragment";
        Fragment f;

        @Override public void onAttach(Activity activity) { super.onAttach(activity); if (f != null) f.onAttach(activity); }
        @Override public void onCreate(Bundle b) {
            super.onCreate(b);
            if (f == null) {
                try {
                    f = (Fragment) Class.forName(b.getString(CLASS)).newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                f.host = this;
                f.onAttach(getActivity());
            }
            f.onCreate(b);
        }
        /**
         * Only the class name is saved. This stub has no Fragment.onSaveInstanceState, which the
         * support library calls so a fragment can save its own state.
         */
        @Override public void onSaveInstanceState(Bundle out) { out.putString(CLASS, f.getClass().getName()); }
        @Override public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) { return f.onCreateView(i, c, b); }
        @Override public void onViewCreated(View v, Bundle b) { f.onViewCreated(v, b); }
        @Override public void onStart() { super.onStart(); f.onStart(); }
        @Override public void onResume() { super.onResume(); f.onResume(); }
        @Override public void onPause() { super.onPause(); f.onPause(); }
        @Override public void onStop() { super.onStop(); f.onStop(); }
        @Override public void onDestroyView() { super.onDestroyView(); f.onDestroyView(); }
        @Override public void onDestroy() { super.onDestroy(); f.onDestroy(); }
        @Override public void onDetach() { super.onDetach(); f.onDetach(); }
        @Override public void onLowMemory() { super.onLowMemory(); f.onLowMemory(); }
        @Override public void onActivityResult(int req, int res, Intent data) { f.onActivityResult(req, res, data); }
    }
}
