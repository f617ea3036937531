/*
 * Extends the framework's internal RecyclerView copy, not the support library's own view;
 * OnScrollListener casts the view to this class before handing it on.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the support library's android.support.v7.widget.RecyclerView: the framework's own copy,
 * com.android.internal.widget.RecyclerView, with the nested types the code names as the support ones.
 */
public class RecyclerView extends com.android.internal.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class ViewHolder extends com.android.internal.widget.RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> extends com.android.internal.widget.RecyclerView.Adapter<VH> {}

    public abstract static class OnScrollListener extends com.android.internal.widget.RecyclerView.OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}

        @Override
        public void onScrolled(com.android.internal.widget.RecyclerView recyclerView, int dx, int dy) {
            onScrolled((RecyclerView) recyclerView, dx, dy);
        }
    }
}
