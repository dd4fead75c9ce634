/*
 * Copy button of the adapter's copy-contact dialog: puts the address it was built with on the
 * clipboard through the helper ClipboardManager, then dismisses adapter.dialog.
 */
package com.jalnovia.mail.ui.showmail;

import android.view.View;

import com.melletix.k9.helper.ClipboardManager;

class CopyContactCopyClickListener implements android.view.View.OnClickListener
{

    CopyContactCopyClickListener(SimpleMailAdapter adapter, String address)
    {
    	this.adapter=adapter;
    	// The address is fixed at construction, so each dialog needs its own listener.
    	this.address=address;
    }

    @Override
    public void onClick(View view)
    {
        // Copies the address under a fixed label, then closes the dialog.
        ClipboardManager clipboard = ClipboardManager.getInstance(adapter.mContext);
        // Only address is the copied text; the escaped literal is passed as the label.
        clipboard.setText("\u8054\u7CFB\u4EBA\u5730\u5740", address);
        adapter.dialog.dismiss();
    }

    final SimpleMailAdapter adapter;

    final String address;
}
