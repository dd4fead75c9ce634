package com.jalnovia.mail.ui.mainpage.utils.javascriptbridge;

/**
 * The page's callback for one message: respond hands the answer back to it.
 */
public interface JsCallback {
    void respond(String data);
}
