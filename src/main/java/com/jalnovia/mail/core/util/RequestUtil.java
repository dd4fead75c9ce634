package com.jalnovia.mail.core.util;

import android.os.Bundle;

import com.jalnovia.mail.business.data.account.AccountAouthEntity;
import com.jalnovia.mail.core.manager.MailAccountService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Signed requests to the portal and the token server: the Authorization header is the client id
 * and the signature of the request's parameters, sorted by name, with the timestamp header among
 * them.
 */
public class RequestUtil {
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";

    /**
     * "client id:signature" of the parameters, e.g. of "access_token=...&timestamp=...".
     */
    public static String buildSignature(Bundle params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            if (text.length() > 0) text.append('&');
            text.append(key).append('=').append(params.get(key));
        }
        return CLIENT_ID + ":" + CryptoUtil.sign(text.toString());
    }

    /**
     * The headers of a signed request.
     */
    public static Bundle buildAuthBundle(String authorization, long timestamp) {
        Bundle headers = new Bundle();
        headers.putString("Authorization", authorization);
        headers.putString("timestamp", String.valueOf(timestamp));
        return headers;
    }

    /**
     * The access token of the current account, null when it has none.
     */
    public static String getAccessToken() {
        MailAccountService accounts = MailAccountService.getInstance();
        AccountAouthEntity entity = accounts.getOauthEntity(accounts.getCurrentMail());
        return entity == null ? null : entity.getAccess_token();
    }
}
