/*
 * Grows the fragment's shared progressWidth on whichever thread runs it, sending message 0 to
 * progressHandler after each step.
 */
package com.jalnovia.mail.ui.comunication;

import com.jalnovia.mail.core.util.UiUtil;

class ProgressRunnable implements Runnable {
   final MessageListFragment fragment;

    ProgressRunnable(MessageListFragment fragment){
        this.fragment = fragment;
    }
    //模拟进度条前进，直到接近屏幕宽度
    @Override
    public void run() {
        try {
            // Steps of 0-9 px every 0-19 ms until 80 px short of screen width, then steps of 0-1
            // px every 0-199 ms, stopping 15 px short; an interrupt or any other exception ends
            // the loop silently.
            while (fragment.progressWidth < UiUtil.getScreenWidth(fragment.context) - 15) {
                if (fragment.progressWidth < UiUtil.getScreenWidth(fragment.context) - 80) {
                    fragment.progressWidth += (int) (Math.random() * 10);
                    Thread.sleep((long) (Math.random() * 20));
                } else {
                    fragment.progressWidth += (int) (Math.random() * 2);
                    Thread.sleep((long) (Math.random() * 200));
                }
                fragment.progressHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
        }
    }
}
