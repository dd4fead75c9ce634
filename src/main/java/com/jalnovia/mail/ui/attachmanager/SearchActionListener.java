/*
 * Handles IME actions on the search field. Every action copies the field text into
 * fragment.keyword. The search action then hides the keyboard and calls fragment.search, or shows
 * a hint toast when the text is empty, and records an "annex_search" statistics event. It returns
 * true for every action, so each one is consumed here.
 */
package com.jalnovia.mail.ui.attachmanager;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.showmail.MailUtil;

class SearchActionListener implements TextView.OnEditorActionListener {
  
  final AttachmentFragment fragment;

  SearchActionListener(AttachmentFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId,
      KeyEvent event) {
    // Runs before the switch, so keyword updates even for non-search actions.
    fragment.keyword = fragment.searchInput.getText().toString();
    switch(actionId) {
      case EditorInfo.IME_ACTION_SEARCH:
        if (!TextUtils.isEmpty(fragment.keyword)) {
          MailUtil.hideSoftKeyboard(AttachmentFragment.context);
          fragment.search(fragment.keyword);
        } else {
          DialogUtils.showToast(R.string.mail_search_null_hint);
        }
        // Recorded whether or not the keyword was empty.
        StatisticsHelper.recordSimpleEvent(AttachmentFragment.context, "annex_search", "附件夹点击搜索");
        break;
    }
    return true;
  }
}
