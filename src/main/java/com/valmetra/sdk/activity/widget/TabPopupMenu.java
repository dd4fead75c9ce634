/*
 * Popup list of task categories. Its item list always starts with a fixed entry of id -1. Owners
 * append entries with addItem and read them back by position with getItem, so a list position
 * indexes the same list that was filled. The window wraps the inflated list layout at the
 * configured menu width, and its click and dismiss listeners come from the owner.
 */
package com.valmetra.sdk.activity.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valmetra.sdk.R;
import com.valmetra.sdk.common.TaskListAdapter;
import com.valmetra.sdk.model.TaskItem;

import java.util.ArrayList;
import java.util.List;

public class TabPopupMenu {
    private PopupWindow popupWindow;
    /**
     * Position 0 holds the fixed entry, so added categories start at position 1.
     */
    private List<TaskItem> items;
    private Context context;
    private ListView listView;

    public TabPopupMenu(Context context) {
        this.context = context;
        items = new ArrayList<TaskItem>();
        View view = LayoutInflater.from(context).inflate(R.layout.adwall_poplist, null);

        listView = (ListView) view.findViewById(R.id.menu_listview);

        // Fixed first entry with id -1 that uses the same label for both name fields.
        TaskItem item = new TaskItem();
        item.setName("全部");
        item.setId(-1);
        item.setNameHk("全部");
        items.add(item);
        listView.setAdapter(new TaskListAdapter(context, items));
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        popupWindow = new PopupWindow(view, 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The width comes from the popmenu_width dimension resource, and the height wraps the list
        // content.
        popupWindow = new PopupWindow(view, context.getResources().getDimensionPixelSize(R.dimen.popmenu_width), LinearLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void setItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    public void setDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        // A null listener is ignored, keeping any listener already set.
        if(onDismissListener!=null)
            popupWindow.setOnDismissListener(onDismissListener);
    }

    public void addItem(TaskItem item) {
        items.add(item);
    }

    public TaskItem getItem(int index) {
        // Index 0 is the fixed entry, and a position outside the list throws
        // IndexOutOfBoundsException from ArrayList.get.
        return items.get(index);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
