package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's android.support.v7.widget.GridLayoutManager: the framework's own copy,
 * com.android.internal.widget.GridLayoutManager.
 */
public class GridLayoutManager extends com.android.internal.widget.GridLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
