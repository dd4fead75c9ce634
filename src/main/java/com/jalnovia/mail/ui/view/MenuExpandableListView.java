/*
 * An ExpandableListView that adds no behaviour to the platform class. Its three constructors pass
 * their arguments straight to the matching superclass constructors, so it can be created in code
 * or from XML.
 */
package com.jalnovia.mail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class MenuExpandableListView extends ExpandableListView {
    public MenuExpandableListView(Context context) {
        super(context);
    }

    public MenuExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
