/*
 * Timer task that passes the shared static countdown to the fragment on each run, then decrements
 * it.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import java.util.TimerTask;

class RegisterCountdownTask extends TimerTask {

    final RegisterFragment fragment;

    RegisterCountdownTask(RegisterFragment registerFragment) {
        fragment = registerFragment;
    }

    @Override
    public void run() {
        if (RegisterFragment.countdownSeconds >= 0) {
            // Post-decrement hands over the current value: from 60, runs pass 60, 59 … 0. The
            // count then sits at -1, so later runs do nothing until it is reset.
            fragment.postCountdown(RegisterFragment.countdownSeconds--);
        }
    }
}
