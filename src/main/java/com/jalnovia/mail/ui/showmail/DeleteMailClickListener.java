/*
 * Delete button of a mail row: asks for confirmation with a fixed message and title, and passes
 * itself to DeleteMailConfirmClickListener, which reads the adapter and position from it.
 */
package com.jalnovia.mail.ui.showmail;

import android.view.View;

import com.jalnovia.mail.core.util.DialogUtils;

class DeleteMailClickListener implements android.view.View.OnClickListener
{

    DeleteMailClickListener(SimpleMailAdapter adapter, int position)
    {
    	this.adapter = adapter;
    	// The position is fixed when the listener is built, so it is the row index at bind time.
    	this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        // Deletion happens only through the positive button; no negative listener is given.
        DialogUtils.showConfirmDialog(adapter.mContext, "\u786E\u5B9A\u5220\u9664\u5F53\u524D\u90AE\u4EF6\u5417?", "\u5220\u9664\u90AE\u4EF6", new DeleteMailConfirmClickListener(this), null, false);
    }

    final SimpleMailAdapter adapter;

    final int position;

}
