/*
 * On click, shows the fragment's first page (index 0) and then closes its slide layout, in that
 * order.
 */
package com.jalnovia.mail.ui.comunication;

import android.view.View;

class CloseSlideClickListener implements View.OnClickListener {
   final MessageListFragment fragment;
   CloseSlideClickListener(MessageListFragment fragment){
       this.fragment = fragment;
   }
    @Override
    public void onClick(View v) {
        fragment.showPage(0);
        fragment.slideLayout.closeSlide();
    }
}
