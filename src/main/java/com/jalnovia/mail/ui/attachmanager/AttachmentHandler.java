/*
 * Applies results to AttachmentFragment on the handler's thread by writing the fragment's fields
 * directly. Message 1 follows a finished load: it builds the adapter, then either sorts and wires
 * the list or shows the empty view. Message 32271 opens the login page for the Account carried in
 * msg.obj.
 */
package com.jalnovia.mail.ui.attachmanager;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.core.manager.MailAccountService;
import com.melletix.k9.Account;

import java.util.Collections;

class AttachmentHandler extends Handler {

  final AttachmentFragment fragment;

  AttachmentHandler(AttachmentFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        fragment.adapter = fragment.new AttachmentAdapter(fragment, fragment.attachments);
        if (fragment.attachments.size() > 0) {
          fragment.leftTitleView.setText("附件夹 " + fragment.attachments.size());
          // Sorts in place through AttachmentEntity.compareTo, so the newest timestamps come
          // first.
          Collections.sort(fragment.attachments);
          fragment.listView.setAdapter(fragment.adapter);
          fragment.listView.setOnItemClickListener(fragment);
          fragment.listView.setOnItemLongClickListener(fragment);
          fragment.listView.setOnMenuItemClickListener(fragment);
          if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
          }
        } else {
          fragment.listView.setEmptyView(fragment.emptyView);
        }
        break;
      case 32271:
        // For this code, msg.obj must be an Account; any other type throws ClassCastException.
        Account mAccount = (Account) msg.obj;
        MailAccountService.getInstance().openLoginPage(mAccount.getEmail(), fragment);
        break;
      default:
        break;
    }
  }

}
