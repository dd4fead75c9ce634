// Stand-in for SwipeMenuListView's SwipeMenuCreator: fills the menu that a row shows when swiped.
package com.swipelistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
