/*
 * Holds an OAuth access token with its absolute expiry time, and exchanges an authorization code
 * for one. getAccessToken POSTs the code to the token endpoint and, on success, builds a fresh
 * instance through fillFromJson before passing it to the Listener. Failures and exceptions are
 * forwarded unchanged. Expiry is stored as wall-clock milliseconds, so isExpired only compares it
 * with the current clock.
 */
package com.jalnovia.uid.sdk.auth;

import com.jalnovia.uid.sdk.exception.OUCException;
import com.jalnovia.uid.sdk.http.JsonResponseCallback;
import com.jalnovia.uid.sdk.http.Params;
import com.jalnovia.uid.sdk.http.Requests;
import com.jalnovia.uid.sdk.c.ApiConfig;
import com.jalnovia.uid.sdk.c.JsonUtils;

import org.json.JSONObject;

public class UIDAccessToken {

    private String accessToken = "";
    /**
     * Zero means a default-constructed token already counts as expired.
     */
    private long expiresTime = 0;
    private String refreshToken = "";
    private String openId = "";

    public UIDAccessToken() {

    }

    /**
     * openId stays empty here; only fillFromJson sets it.
     */
    public UIDAccessToken(String access_token, String expires_in, String refresh_token) {
        this.accessToken = access_token;
        // expires_in is in seconds and is converted to milliseconds, so "3600" gives now + one hour.
        // A null or non-numeric value throws NumberFormatException.
        this.expiresTime = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000L;
        this.refreshToken = refresh_token;
    }

    public static void getAccessToken(String code, String client_id, String client_secret, String redirect_uri, final Listener listener) {
        Params params = new Params();
        params.put("client_id",client_id);
        params.put("code",code);
        params.put("client_secret",client_secret);
        // The authorization_code grant, sent with the same redirect_uri used in the authorize
        // request.
        params.put("grant_type","authorization_code");
        params.put("redirect_uri",redirect_uri);

        Requests.request(String.format("%s/oauth/token", ApiConfig.baseUrl),params,"POST",new JsonResponseCallback(){
            @Override
            public void onSuccess(JSONObject response) {
                listener.onSuccess(new UIDAccessToken().fillFromJson(response));
            }

            @Override
            public void onFailed(String code, String message) {
                listener.onFailed(code,message);
            }

            @Override
            public void onException(OUCException exception) {
                listener.onException(exception);
            }

        });
    }

    final UIDAccessToken fillFromJson(JSONObject jsonObject) {
        accessToken = JsonUtils.getString(jsonObject, "access_token", "");
        // A missing expires_in falls back to "0", which makes the expiry the current instant. For
        // example, "7200" gives now plus 7,200,000 ms. A non-numeric value throws
        // NumberFormatException from inside onSuccess.
        expiresTime = System.currentTimeMillis() + Long.parseLong(JsonUtils.getString(jsonObject, "expires_in", "0")) * 1000L;
        refreshToken = JsonUtils.getString(jsonObject, "refresh_token", "");
        openId = JsonUtils.getString(jsonObject, "open_id", "");
        return this;
    }

    public boolean isExpired() {
        // Strictly greater, so a token still counts as valid at the exact millisecond of expiry.
        return System.currentTimeMillis() > expiresTime;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToke() {
        return refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public String getOpenId() {
        return openId;
    }

    public interface Listener {

        public void onSuccess(UIDAccessToken accessToken);
        public void onFailed(String code, String message);
        public void onException(OUCException exception);

    }
}
