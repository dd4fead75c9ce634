/*
 * Page callbacks for setting data, stopping and finishing.
 */
package com.jalnovia.mail.ui.mainpage.d;

public interface PageActionListener {
    void setData();
    
    void onStop2();

    void onFinish();
}
