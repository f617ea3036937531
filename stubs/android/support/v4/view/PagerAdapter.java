package android.support.v4.view;

/**
 * Stand-in for the support library's android.support.v4.view.PagerAdapter: the framework's own copy,
 * com.android.internal.widget.PagerAdapter.
 */
public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {}
