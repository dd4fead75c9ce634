/*
 * Backs the image picker grid: each cell shows one ImageItem thumbnail loaded through a
 * BitmapCache, dimmed and marked with a check icon when the item is checked. Cells are reused
 * through a ViewHolder kept in the view's tag, and each bind tags the thumbnail with item.tag so
 * BitmapCallback can reject bitmaps that arrive for a recycled cell. Taps go to an
 * ItemClickListener, which updates the shared ImageSelection lists and reports counts through the
 * SelectionListener.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalnovia.android.R;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    Activity activity;
    List<ImageItem> items;// 图片对象的集合
    /**
     * Optional; ItemClickListener checks it for null before reporting a count.
     */
    SelectionListener selectionListener = null;
    BitmapCache bitmapCache;
    final String tag = getClass().getSimpleName();
    private int cursor = 0;

    /**
     * Supplied by the caller; ItemClickListener sends message 0 to it when nine images are already
     * selected and another is tapped.
     */
    Handler handler;
    BitmapCache.LoadCallback callback = new BitmapCallback(this);

    public ImageGridAdapter(Activity activity, List<ImageItem> items, Handler outHandler) {
        this.activity = activity;
        this.items = items;
        // The flags are reset on the caller's list itself, so every new adapter starts with
        // nothing checked.
        int len = this.items.size();
        for (int i = 0; i < len; i++) {
            this.items.get(i).checked = false;
        }
        bitmapCache = new BitmapCache();
        this.handler = outHandler;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public int getCount() {

        // setItems may leave the list null, which shows an empty grid.
        return items != null ? items.size() : 0;

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_image_grid, null);
            holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.framelyt);
            holder.imageView = (ImageView) convertView.findViewById(com.melletix.k9.R.id.image);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.isselected);
            convertView.setTag(holder);
            
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageItem item = items.get(position);
        // The tag must be set before loadBitmap so the callback compares against this item, not
        // the one the cell showed before.
        holder.imageView.setTag(item.tag);
        bitmapCache.loadBitmap(holder.imageView, item.path, item.tag, callback);
        
        // Both branches set the overlay and icon because a recycled cell may still carry the
        // previous item's look.
        if (item.checked) {
            holder.imageView.setColorFilter(Color.parseColor("#77000000"));
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.selectedIcon.setBackgroundResource(R.drawable.contact_select_ckb_a);
            
        } else {
            holder.imageView.setColorFilter(null);
            holder.selectedIcon.setVisibility(View.GONE);
        }

        // A new listener on each bind ties the click to this item, holder and position.
        holder.frameLayout.setOnClickListener(new ItemClickListener(this, item, holder, position));
        
        return convertView;
    }

    public List<ImageItem> getItems() {
        return items;
    }

    public void setItems(List<ImageItem> items) {
        this.items = items;
        // Unlike the constructor, this keeps the items' checked flags as they are.
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView imageView;
        ImageView selectedIcon; // 选中效果图标
        private FrameLayout frameLayout;
    }

    public interface SelectionListener {
        public void onSelectCountChanged(int count);
    }
}
