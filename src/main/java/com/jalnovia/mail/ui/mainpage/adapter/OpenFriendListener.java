/*
 * Click handler for the friend-ranking page's bottom text. It starts SecretFriendActivity with a
 * plain intent built from the pager adapter's context.
 */
package com.jalnovia.mail.ui.mainpage.adapter;

import android.content.Intent;
import android.view.View;

import com.jalnovia.mail.ui.mainpage.activity.SecretFriendActivity;

class OpenFriendListener implements View.OnClickListener {
    final SecretPagerAdapter adapter;

    OpenFriendListener(SecretPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, SecretFriendActivity.class);
        adapter.context.startActivity(intent);
    }
}
