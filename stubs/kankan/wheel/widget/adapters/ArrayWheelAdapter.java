// Stand-in for android-wheel's ArrayWheelAdapter: shows each element of an array as the text of an item layout.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;
    private int itemResource;
    private int itemTextResource;
    private int emptyItemResource;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    /** Layout of an item; with none, an item is a plain TextView. */
    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    /** Id of the TextView in the item layout that shows the element. */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** Layout of the blank places beyond the ends; with none, they stay empty. */
    public void setEmptyItemResource(int emptyItemResource) {
        this.emptyItemResource = emptyItemResource;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            if (itemResource != 0) {
                view = LayoutInflater.from(context).inflate(itemResource, parent, false);
            } else {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                view = text;
            }
        }
        TextView text = itemTextResource != 0 ? (TextView) view.findViewById(itemTextResource)
                : view instanceof TextView ? (TextView) view : null;
        if (text != null) {
            text.setText(String.valueOf(items[index]));
        }
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView != null) {
            return convertView;
        }
        if (emptyItemResource == 0) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(emptyItemResource, parent, false);
        if (itemTextResource != 0) {
            // The empty place may share the item layout: it must not keep the layout's own text.
            TextView text = (TextView) view.findViewById(itemTextResource);
            if (text != null) {
                text.setText("");
            }
        }
        return view;
    }
}
