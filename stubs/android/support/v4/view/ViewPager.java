/*
 * Passes each call to the framework's internal ViewPager copy, not to the support library's own
 * ViewGroup.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the support library's android.support.v4.view.ViewPager: the framework's own copy,
 * com.android.internal.widget.ViewPager, taking the support adapter and listener types.
 */
public class ViewPager extends com.android.internal.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, transformer);
    }

    public interface OnPageChangeListener extends com.android.internal.widget.ViewPager.OnPageChangeListener {}

    public interface PageTransformer extends com.android.internal.widget.ViewPager.PageTransformer {}
}
