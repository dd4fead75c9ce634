package com.jalnovia.mail.ui.delete;

/**
 * Fills the menu that a row of a SwipeMenuListView shows when it is swiped.
 */
public interface SwipeMenuCreatorListener {

	void create(RowSwipeMenu menu);
}
