/*
 * Callback whose run() does nothing; the details click listener hands it to
 * MissedCallSDK.showMessageListView.
 */
package com.jalnovia.mail.ui.mainpage.activity;

class DetailsEmptyRunnable implements Runnable {
    final DetailsClickListener parent;

    DetailsEmptyRunnable(DetailsClickListener detailsClickListener) {
        this.parent = detailsClickListener;
    }

    @Override // java.lang.Runnable
    public void run() {
    }
}
