// Stand-in for SlideListView's slide cursor adapter base: each row is built from a front layout with optional layouts behind it on the left and on the right.
package com.roamer.slidelistview;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;

public abstract class SlideCursorAdapter extends CursorAdapter {

    private final Context context;

    public SlideCursorAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        this.context = context;
    }

    /** Layout of the front of the row at {@code position}. */
    public abstract int getFrontViewId(int position);

    /** Layout shown behind the row's left side when the front slides right, or 0 for none. */
    public int getLeftBackViewId(int position) {
        return 0;
    }

    /** Layout shown behind the row's right side when the front slides left, or 0 for none. */
    public int getRightBackViewId(int position) {
        return 0;
    }

    /** How the row at {@code position} slides. */
    public SlideListView.SlideAction getSlideAction(int position) {
        return SlideListView.SlideAction.SCROLL;
    }

    /** Builds the row for {@code position}: its back views with the front view over them. */
    protected View createConvertView(int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout parent = new FrameLayout(context);
        View left = getLeftBackViewId(position) == 0 ? null : inflater.inflate(getLeftBackViewId(position), parent, false);
        View right = getRightBackViewId(position) == 0 ? null : inflater.inflate(getRightBackViewId(position), parent, false);
        View front = inflater.inflate(getFrontViewId(position), parent, false);
        return new SlideItem(context, left, right, front);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view == convertView && view instanceof SlideItem) {
            // A row that is bound again starts closed.
            ((SlideItem) view).setOffset(0);
        }
        return view;
    }
}
