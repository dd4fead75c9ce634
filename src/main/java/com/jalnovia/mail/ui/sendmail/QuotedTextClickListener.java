/*
 * Bound to one identity entry of the account list, which it carries together with its adapter.
 */
package com.jalnovia.mail.ui.sendmail;

import android.view.View;

/**
 * Switches to the chosen account and identity and hides the account list.
 */
class QuotedTextClickListener implements View.OnClickListener {
    final SendMailActivity.IdentityAdapter holder;
    final SendMailActivity.IdentityAccount item;

    QuotedTextClickListener(SendMailActivity.IdentityAdapter holder, SendMailActivity.IdentityAccount item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        holder.activity.switchAccount(item.account, item.identity);
        holder.activity.fromAccountWrapper.setVisibility(View.GONE);
        // This flips ccBccVisible rather than setting it, so each pick inverts whatever value the
        // flag held.
        holder.activity.ccBccVisible = !holder.activity.ccBccVisible;
    }
}
