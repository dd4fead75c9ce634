/*
 * Handles the server's reply about the start animation. From a 200 reply with a body, it reads url
 * as JSON and starts a download when that url isn't already stored. It stores "empty" when the url
 * is blank or the body can't be read. Other status codes and empty bodies change nothing, and
 * failures are only passed to the base class.
 */
package com.jalnovia.mail.ui.mainpage;

import android.text.TextUtils;
import android.util.Log;

import com.jalnovia.mail.business.operation.CheckStartAnimationBusinessOpt;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class StartAnimationResponseHandler extends AsyncHttpResponseHandler
{
    final MainActivity activity;
    
    StartAnimationResponseHandler(MainActivity activity)
    {
        super();
       	this.activity=activity;
    }
    
    @Override
    public void onSuccess(int statusCode, String bakStr) {
        Log.i("abcStartAnim", "statusCode:" + statusCode);

        CheckStartAnimationBusinessOpt opt = CheckStartAnimationBusinessOpt.getInstance();

        // JSONObject.getString throws when url is missing, so a reply without that key also ends
        // in the "empty" branch.
        if(statusCode == 200 && !TextUtils.isEmpty(bakStr)){
            try {
                JSONObject json = new JSONObject(bakStr);
                String url = json.getString("url");
                if(!TextUtils.isEmpty(url)){
                    if(!opt.isStoredUrl(url)){
                        opt.downloadAnimation(url);
                    }
                }else{
                    CheckStartAnimationBusinessOpt.saveStoredUrl("empty");
                }
            } catch (JSONException e) {
                CheckStartAnimationBusinessOpt.saveStoredUrl("empty");
                e.printStackTrace();
            }
        }
        super.onSuccess(statusCode, bakStr);
    }
    
    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
    }
}
