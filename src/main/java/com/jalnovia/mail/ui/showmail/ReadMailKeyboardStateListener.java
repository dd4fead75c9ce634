/*
 * Forwards soft-keyboard visibility changes from the listening layout to the reading activity, so
 * its attachment listener can react whenever the keyboard opens or closes.
 */
package com.jalnovia.mail.ui.showmail;

class ReadMailKeyboardStateListener implements KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener {
    ReadMailKeyboardStateListener(ReadMailActivity readMailActivity) {
        this.activity = readMailActivity;
    }

    /**
     * mailLoadAttachListener is looked up on this activity at each event, so a listener set after
     * construction is still reached.
     */
    final ReadMailActivity activity;

    /**
     * Both handled codes make the same onKeyboardChange call. Every other state code is ignored.
     */
    public void onKeyboardStateChanged(int stateCode) {
        switch (stateCode) {
            case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:
                activity.mailLoadAttachListener.onKeyboardChange();
                break;
            case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE:
                activity.mailLoadAttachListener.onKeyboardChange();
                break;
            default:
        }
    }
}
