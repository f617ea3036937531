package com.dordefen.layoutmanger;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout manager that measures all its rows, so a RecyclerView inside a scrolling parent
 * wraps its whole content (the framework RecyclerView auto-measures its
 * children for this layout manager).
 */
public class FullyGridLayoutManager extends GridLayoutManager {

	public FullyGridLayoutManager(Context context, int spanCount) {
		// Adds nothing; the stock measuring already lets the grid wrap its content.
		super(context, spanCount);
	}
}
