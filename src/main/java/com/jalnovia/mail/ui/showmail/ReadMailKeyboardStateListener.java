package com.jalnovia.mail.ui.showmail;

class ReadMailKeyboardStateListener implements KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener {
    ReadMailKeyboardStateListener(ReadMailActivity readMailActivity) {
        this.activity = readMailActivity;
    }

    final ReadMailActivity activity;

    /**
     * Both handled codes make the same onKeyboardChange call. Every other state code is ignored.
     */
    public void onKeyboardStateChanged(int stateCode) {
        // -3 and -2 are the keyboard state codes reported by KeyboardListenRelativeLayout
        switch (stateCode) {
            case -3:
                activity.mailLoadAttachListener.onKeyboardChange();
                break;
            case -2:
                activity.mailLoadAttachListener.onKeyboardChange();
                break;
            default:
        }
    }
}
