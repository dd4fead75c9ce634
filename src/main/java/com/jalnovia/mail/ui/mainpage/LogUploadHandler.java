package com.jalnovia.mail.ui.mainpage;

import com.jalnovia.mail.core.util.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Only logs the log-upload result; nothing else reacts to it.
 */
final class LogUploadHandler extends AsyncHttpResponseHandler {

    final SplashActivity activity;

    LogUploadHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String content) {

        // Only non-empty content containing the red font tag is logged, and only the text after
        // the first red font tag is printed.
        if(content!=null&&!content.equals("")&&content.contains("<font color='red'>")){
            DialogUtils.debug("","mmm...日志上传onSuccess statusCode = "+statusCode+"  content="+content.split("<font color='red'>", -1)[1]);

        }

    }

    @Override
    public void onFailure(Throwable error, String content) {
        DialogUtils.debug("","mmm...日志上传onFailure error="+error.getMessage()+
                " content="+content);


    }


}
