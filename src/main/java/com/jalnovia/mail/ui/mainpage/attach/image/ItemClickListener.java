/*
 * Toggles one grid image on tap. It keeps the cell's look, the shared ImageSelection item and URI
 * lists, and the count sent to the SelectionListener in step, with at most nine images selected.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

import android.graphics.Color;
import android.os.Message;
import android.view.View;

import com.jalnovia.android.R;

class ItemClickListener implements View.OnClickListener {

	final ImageGridAdapter adapter;
	final ImageItem item;
	final ImageGridAdapter.ViewHolder holder;
	final int position;

	ItemClickListener(ImageGridAdapter adapter, ImageItem item, ImageGridAdapter.ViewHolder holder, int position) {
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// at most 9 images can be selected
		if (ImageSelection.selectedItems.size() < 9) {
			item.checked = !item.checked;
			if (item.checked) {
				holder.imageView.setColorFilter(Color.parseColor("#77000000"));
				holder.selectedIcon.setVisibility(View.VISIBLE);
				holder.selectedIcon.setBackgroundResource(R.drawable.contact_select_ckb_a);
				// The item and its URI are added together here and removed together in the other
				// branches.
				ImageSelection.selectedItems.add(adapter.items.get(position));
				ImageSelection.selectedUris.add(adapter.items.get(position).uri);
				if (null != adapter.selectionListener) {
					adapter.selectionListener.onSelectCountChanged(ImageSelection.selectedItems.size());
				}
			} else if (!item.checked) {
				holder.imageView.setColorFilter(null);
				holder.selectedIcon.setVisibility(View.GONE);
				ImageSelection.selectedUris.remove(adapter.items.get(position).uri);
				ImageSelection.selectedItems.remove(adapter.items.get(position));
				if (null != adapter.selectionListener) {
					adapter.selectionListener.onSelectCountChanged(ImageSelection.selectedItems.size());
				}
			}
		} else if (ImageSelection.selectedItems.size() >= 9) {
			if (item.checked) {
				item.checked = !item.checked;
				holder.selectedIcon.setSelected(false);
				holder.imageView.setColorFilter(null);
				holder.selectedIcon.setVisibility(View.GONE);
				ImageSelection.selectedUris.remove(adapter.items.get(position).uri);
				ImageSelection.selectedItems.remove(adapter.items.get(position));
				if (null != adapter.selectionListener) {
					adapter.selectionListener.onSelectCountChanged(ImageSelection.selectedItems.size());
				}
			} else {
				Message msg = Message.obtain(adapter.handler, 0);
				msg.sendToTarget();
			}
		}
	}

}
