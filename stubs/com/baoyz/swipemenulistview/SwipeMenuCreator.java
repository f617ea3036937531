/*
 * Stand-in for baoyz's SwipeMenuListView 1.x (com.baoyz.swipemenulistview), a widget no registry serves:
 * builds the menu of each row of a SwipeMenuListView.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
