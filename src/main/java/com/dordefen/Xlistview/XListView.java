/*
 * Adds a pull-down header to a ListView. While the list is at its top, the header's content height
 * follows the finger. On release the header either locks at full height and calls onRefresh, or
 * collapses to zero. A release after an overall upward drag, with the last row visible, calls
 * onLoadMore instead when that is enabled. mRefreshing blocks further pulls until stopRefresh
 * collapses the header, and setHeaderHeight keeps the hint text in step with the height.
 */
package com.dordefen.Xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetia.scalendar.R;

/**
 * A ListView with a pull-to-refresh header row (so item positions are offset by one). Pulling the
 * first row down past the header's height and letting go calls onRefresh; pulling up at the end
 * calls onLoadMore when that is enabled.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mContent;
	private TextView mHint, mTime;
	private boolean mRefreshEnable = true, mLoadEnable, mRefreshing;
	private float mLastY, mDownY;
	private int mHeight;
	/**
	 * Threshold height is 60dp converted to pixels, for example 120 px at density 2.0. Reaching it
	 * arms the refresh, and the header is held at this height while refreshing.
	 */
	private final int mFull;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		mContent = header.findViewById(R.id.xlistview_header_content);
		mHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		mTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mFull = (int) (60 * context.getResources().getDisplayMetrics().density);
		addHeaderView(header);
		// The header is added and then collapsed at once, so it takes no space until it is pulled.
		setHeaderHeight(0);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
	}

	public void setRefreshTime(String time) {
		mTime.setText(time);
	}

	private void setHeaderHeight(int h) {
		// Negative heights are clamped to 0. The hint checks the refreshing state first and only
		// then compares the height with mFull.
		mHeight = Math.max(h, 0);
		mContent.getLayoutParams().height = mHeight;
		mContent.requestLayout();
		mHint.setText(mRefreshing ? "正在刷新..." : mHeight >= mFull ? "松开刷新数据" : "下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = mDownY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mLastY;
			mLastY = y;
			// Once the header is open (mHeight > 0), upward moves also pass, so the user can push
			// the header back closed. While it is closed, only downward moves start a pull.
			if (mRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && (mHeight > 0 || dy > 0)) {
				// Dividing by 1.8 adds resistance: a 90 px finger move grows the header by 50 px.
				setHeaderHeight(mHeight + (int) (dy / 1.8f));
				// Pins row 0 to the top so the list does not scroll while the header grows.
				setSelection(0);
				// Consuming the move here keeps ListView from scrolling on the same gesture.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Runs only if the header was at least partly pulled and no refresh is already
			// running. Without a listener, a full pull still collapses the header.
			if (mHeight > 0 && !mRefreshing) {
				if (mHeight >= mFull && mListener != null) {
					mRefreshing = true;
					setHeaderHeight(mFull);
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			} else if (mLoadEnable && mListener != null && y < mDownY
					&& getLastVisiblePosition() == getCount() - 1) {
				mListener.onLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
