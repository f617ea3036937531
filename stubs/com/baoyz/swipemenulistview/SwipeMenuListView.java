/*
 * Stand-in for baoyz's SwipeMenuListView 1.x (com.baoyz.swipemenulistview), a widget no registry serves:
 * a ListView whose rows carry the menu that the SwipeMenuCreator built, hidden at their right. A left
 * swipe on a row reveals it (one row at a time), a right swipe or a touch on another row hides it, and a
 * tap on a menu button hides it and calls the OnMenuItemClickListener with position, menu and index.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private int openPosition = INVALID_POSITION, touchPosition;
    private float downX, downY;
    private boolean swiping;
    private final int slop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new Wrapper(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            touchPosition = pointToPosition((int) downX, (int) downY);
            if (openPosition != INVALID_POSITION && touchPosition != openPosition)
                setOpen(INVALID_POSITION);
            break;
        case MotionEvent.ACTION_MOVE:
            if (!swiping && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                    && getChildAt(touchPosition - getFirstVisiblePosition()) instanceof Row) {
                swiping = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                if (swipeListener != null)
                    swipeListener.onSwipeStart(touchPosition);
            }
            if (swiping)
                return true;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (swiping) {
                swiping = false;
                // Any left swipe past the touch slop leaves the row open here, however short the
                // drag, and any other finished swipe closes it; the library opens a menu only when
                // the drag passes half the menu's width or ends in a fling, and slides it shut
                // otherwise.
                setOpen(dx < 0 ? touchPosition : INVALID_POSITION);
                if (swipeListener != null)
                    swipeListener.onSwipeEnd(touchPosition);
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setOpen(int position) {
        openPosition = position;
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i) instanceof Row)
                ((Row) getChildAt(i)).showMenu();
    }

    /** A row: the adapter's view, then the menu buttons beyond its right edge, shown by scrolling. */
    private class Row extends ViewGroup {
        final SwipeMenu menu;
        int position;

        Row(View content, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.menu = menu;
            addView(content);
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(getContext());
                button.setBackground(item.background);
                button.setText(item.title);
                button.setTextSize(item.titleSize);
                button.setTextColor(item.titleColor);
                button.setGravity(Gravity.CENTER);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setOpen(INVALID_POSITION);
                        if (menuItemClickListener != null)
                            menuItemClickListener.onMenuItemClick(position, Row.this.menu, index);
                    }
                });
                addView(button);
            }
        }

        void showMenu() {
            int width = 0;
            for (SwipeMenuItem item : menu.items)
                width += item.width;
            // The menu jumps open or shut at once through scrollTo; the library slides it with a
            // Scroller animation.
            scrollTo(position == openPosition ? width : 0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View content = getChildAt(0);
            LayoutParams lp = content.getLayoutParams();
            content.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            int height = content.getMeasuredHeight();
            for (int i = 1; i < getChildCount(); i++)
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(menu.items.get(i - 1).width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(content.getMeasuredWidth(), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int x = r - l;
            getChildAt(0).layout(0, 0, x, b - t);
            for (int i = 1; i < getChildCount(); i++) {
                View button = getChildAt(i);
                button.layout(x, 0, x + button.getMeasuredWidth(), b - t);
                x += button.getMeasuredWidth();
            }
        }
    }

    /** Hands every call on to the app's adapter, wrapping its views in rows. */
    private class Wrapper implements WrapperListAdapter {
        private final ListAdapter adapter;

        Wrapper(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = (Row) convertView;
            View old = row == null ? null : row.getChildAt(0);
            View content = adapter.getView(position, old, parent);
            if (row == null) {
                SwipeMenu menu = new SwipeMenu();
                if (creator != null)
                    creator.create(menu);
                row = new Row(content, menu);
            } else if (content != old) {
                row.removeViewAt(0);
                row.addView(content, 0);
            }
            row.position = position;
            row.showMenu();
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
