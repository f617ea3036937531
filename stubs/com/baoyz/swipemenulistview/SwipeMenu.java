/*
 * Stand-in for baoyz's SwipeMenuListView 1.x (com.baoyz.swipemenulistview), a widget no registry serves:
 * the items a row of a SwipeMenuListView reveals, in order.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
