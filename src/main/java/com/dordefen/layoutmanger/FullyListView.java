package com.dordefen.layoutmanger;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView to the sum of its rows and dividers, so it shows all rows inside a scrolling
 * parent. The four ints are extra space added around the list: left, top, right, bottom.
 */
public class FullyListView {

	/**
	 * Rows are measured with no height limit and no width limit, so each reports its natural
	 * height and the list never needs to scroll.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int left, int top, int right, int bottom) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convert view means every row is inflated afresh; nothing is recycled.
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 3 rows of 50 px, 2 px divider, top 10, bottom 10 gives 150 + 4 + 20 = 174 px.
		// Left and right only become padding.
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1) + top + bottom;
		listView.setLayoutParams(params);
		listView.setPadding(left, top, right, bottom);
	}
}
