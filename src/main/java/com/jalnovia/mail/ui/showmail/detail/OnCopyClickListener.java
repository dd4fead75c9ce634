package com.jalnovia.mail.ui.showmail.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.jalnovia.mail.ui.showmail.SimpleMail;

/**
 * Told that the sender and receiver dialog copied an address; the mail given carries the address
 * that the dialog put on the clipboard.
 */
public abstract class OnCopyClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        SimpleMail mail = new SimpleMail();
        ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
            mail.setAddress(clip.getItemAt(0).getText().toString());
        }
        onCopyClick(mail);
    }

    public abstract void onCopyClick(SimpleMail mailModel);
}
