package android.support.v7.widget;

/** Stand-in for the support library's android.support.v7.widget.OrientationHelper: its orientation constants. */
public abstract class OrientationHelper {
    public static final int HORIZONTAL = com.android.internal.widget.OrientationHelper.HORIZONTAL;
    public static final int VERTICAL = com.android.internal.widget.OrientationHelper.VERTICAL;
}
