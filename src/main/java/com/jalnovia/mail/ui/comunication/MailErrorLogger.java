/*
 * Error callback paired with BlackListResultLogger for the blacklist response; it logs the three
 * values as one line, e.g. code 1, errorCode "E", msg "x" gives code=1,errorCode=E,msg=x.
 */
package com.jalnovia.mail.ui.comunication;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class MailErrorLogger implements ActivityStateRegistry.ErrorCallback {
    final MessageListHandler handler;

    MailErrorLogger(MessageListHandler messagelisthandler)
    {
        handler = messagelisthandler;
    }

    @Override
    public void onEvent(int code, String errorCode, String msg)
    {
        DialogUtils.debug((new StringBuilder()).append("code=").append(code).append(",").append("errorCode=").append(errorCode).append(",msg=").append(msg).toString());
    }
}
