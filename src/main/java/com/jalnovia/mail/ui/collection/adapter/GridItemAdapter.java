/*
 * Supplies one grid cell per CollectionItem. Each cell is an inflated layout whose one TextView
 * shows the item's label, with a background drawable chosen from the item's selected flag and from
 * whether the label equals one fixed string. On first inflation the view holder is stored as the
 * view's tag, and it is read back when the grid passes in a recycled view, so findViewById runs
 * once per cell view. A null list gives an empty grid.
 */
package com.jalnovia.mail.ui.collection.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.collection.model.CollectionItem;

import java.util.List;

public class GridItemAdapter extends BaseAdapter {

    private Context context;
    private List<CollectionItem> items;

    public GridItemAdapter(Context context, List<CollectionItem> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // When the list is null this returns a boxed Integer 0, not a CollectionItem.
        return items == null ? Integer.valueOf(0) : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids change whenever items move.
        return i;
    }

    @SuppressLint("ShowToast")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        GridViewHolder holder;
        if (view == null) {

            holder = new GridViewHolder();
            // Inflating with a null parent means the layout params of the XML root are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.unicom_collection_gridview_item, null);
            holder.nameText = (TextView) view.findViewById(R.id.rb);
            view.setTag(holder);
        } else {
            holder = (GridViewHolder) view.getTag();
        }
        if (items != null) {
            if (holder.nameText != null) {
                CollectionItem item = items.get(i);
                holder.nameText.setText(item.label);

                // Two states times two label kinds give four drawables: the fixed label takes the
                // normal backgrounds and every other label takes the long ones.
                if (item.selected) {

                    if("号码归属地".equals(item.label)){

                        holder.nameText.setBackgroundResource(R.drawable.unicom_collection_normal_select);
                    } else {

                        holder.nameText.setBackgroundResource(R.drawable.unicom_collection_long_select);
                    }
                } else {

                    if("号码归属地".equals(item.label)){

                        holder.nameText.setBackgroundResource(R.drawable.unicom_collection_normal);
                    } else {

                        holder.nameText.setBackgroundResource(R.drawable.unicom_collection_long_normal);
                    }
                }
            }
        }
        return view;
    }

private class GridViewHolder {

    TextView nameText;
}
}
