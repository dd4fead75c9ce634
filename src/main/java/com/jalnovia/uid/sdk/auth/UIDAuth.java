/*
 * Runs an authorization for a client app and reports the outcome through a Listener. The
 * interactive path uses the inherited launcher flow, with AuthActivity as the target and the
 * AuthInfo bundle as extras; the caller later passes the activity result to handleResult, which
 * turns error, code or token extras into listener calls. authorizeSilent instead checks the user
 * state, then requests the authorize endpoint with display=api and maps the JSON reply to the same
 * listener methods. AuthInfo holds the app key, response type, redirect URI and scope, and
 * converts to and from the Bundle the activity receives.
 */
package com.jalnovia.uid.sdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalnovia.uid.sdk.http.JsonResponseCallback;
import com.jalnovia.uid.sdk.http.Requests;
import com.jalnovia.uid.sdk.c.ApiConfig;
import com.jalnovia.uid.sdk.c.JsonUtils;
import com.jalnovia.uid.sdk.c.UIDStringUtils;
import com.jalnovia.uid.sdk.exception.OUCException;
import com.jalnovia.uid.sdk.user.UserManager;

import org.json.JSONObject;

public class UIDAuth extends AuthLauncher {

	private static final String TAG = UIDAuth.class.getSimpleName();

    /**
     * Field names shared by the HTTP query, the JSON reply and the result Intent extras.
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_GRANT_TYPE = "grant_type";
    public static final String KEY_REDIRECT_URI = "redirect_uri";
    public static final String KEY_RESPONSE_TYPE = "response_type";
    public static final String KEY_CLIENT_ID = "client_id";
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_CLIENT_SECRET = "client_secret";
    public static final String KEY_OPENID = "open_id";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_EXPIRES_IN = "expires_in";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_ERROR_DESCRIPTION = "error_description";

    AuthInfo authInfo;
    Listener listener;

	public UIDAuth(Context context, AuthInfo authInfo, Listener listener, int requestCode) {
        // The extras bundle is built once here from authInfo, which has no setters, so it cannot
        // drift from the stored AuthInfo.
        super(context, AuthActivity.class, null, null, authInfo.toAuthBundle(), requestCode);
        this.listener = listener;
        this.authInfo = authInfo;
	}

    public void authorizeSilent() {
        // The authorize request is sent only after checkUserState succeeds; a failure or exception
        // from that check goes straight to the listener.
        new UserManager(getContext()).checkUserState(new JsonResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // Each query value is percent-encoded, so a redirect URI that itself contains ?
                // and & stays a single redirect_uri parameter.
                Requests.get(String.format("%s/oauth/authorize?%s=%s&%s=%s&%s=%s&%s=%s&display=api", ApiConfig.baseUrl, KEY_RESPONSE_TYPE, Uri.encode(authInfo.getResponseType()), KEY_SCOPE, Uri.encode(authInfo.getScope()), KEY_CLIENT_ID, Uri.encode(authInfo.getAppKey()), KEY_REDIRECT_URI, Uri.encode(authInfo.getRedirectUri())), new JsonResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // A code reply takes precedence over a token reply. A token reply needs
                        // both access_token and expires_in, and a JSON object with neither kind is
                        // reported as failure "-1".
                        if (data.has(KEY_CODE)) {
                            listener.onSuccess(JsonUtils.getString(data, KEY_CODE, ""));
                        } else if (data.has(KEY_ACCESS_TOKEN) && data.has(KEY_EXPIRES_IN)) {
                            listener.onSuccess(new UIDAccessToken(JsonUtils.getString(data, KEY_ACCESS_TOKEN,
                                    ""), JsonUtils.getString(data, KEY_EXPIRES_IN, ""), ""));
                        } else {
                            listener.onFailed("-1", "Invalid authorize result");
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String message) {
                        listener.onFailed(errorCode, message);
                    }

                    @Override
                    public void onException(OUCException e) {
                        listener.onException(e);
                    }
                });
            }

            @Override
            public void onFailed(String errorCode, String message) {
                listener.onFailed(errorCode, message);
            }

            @Override
            public void onException(OUCException e) {
                listener.onException(e);
            }
        });
    }

    public void handleResult(int resultCode, Intent data) {
        // resultCode is not read. The outcome depends only on which extras are present, checked in
        // the order error, code, token; a null Intent, or one with none of these extras, produces
        // no listener call.
        if (data == null) {
            return;
        }
        if (data.hasExtra(KEY_ERROR_CODE)) {
            listener.onFailed(data.getStringExtra(KEY_ERROR_CODE), data.getStringExtra(KEY_ERROR_DESCRIPTION));
        } else if (data.hasExtra(KEY_CODE)) {
            listener.onSuccess(data.getStringExtra(KEY_CODE));
        } else if (data.hasExtra(KEY_ACCESS_TOKEN)) {
            // Unlike the silent path, expires_in is not required here, so getStringExtra may pass
            // null for it.
            listener.onSuccess(new UIDAccessToken(data.getStringExtra(KEY_ACCESS_TOKEN), data.getStringExtra(KEY_EXPIRES_IN), ""));
        }
    }

    /**
     * The String onSuccess carries an authorization code, and the UIDAccessToken one carries a
     * token.
     */
    public interface Listener {

        void onSuccess(String code);

        void onSuccess(UIDAccessToken accessToken);

        void onFailed(String errorCode, String description);

        void onException(OUCException e);

    }

    public static class AuthInfo {

        private String appKey = "";
        private String responseType = "";
        private String redirectUri = "";
        private String scope = "";
        private String packageName = "";
        private String keyHash = "";

        /**
         * Reads the keys toAuthBundle writes. A missing key yields null, replacing the
         * empty-string default; packageName and keyHash are not read.
         */
        public AuthInfo(Bundle args) {
            appKey = args.getString("appKey");
            responseType = args.getString("responseType");
            redirectUri = args.getString("redirectUri");
            scope = args.getString(KEY_SCOPE);
        }

        public AuthInfo(String appKey, String responseType, String redirectUri, String scope) {
            this.appKey = appKey;
            this.responseType = responseType;
            this.redirectUri = redirectUri;
            this.scope = scope;
        }

        /**
         * scope is not checked, so an empty scope still counts as valid.
         */
        public boolean isInvalid() {
            return UIDStringUtils.isEmpty(appKey) || UIDStringUtils.isEmpty(responseType) || UIDStringUtils.isEmpty(redirectUri);
        }

        public String getAppKey() {
            return appKey;
        }

        public String getResponseType() {
            return responseType;
        }

        public String getRedirectUri() {
            return redirectUri;
        }

        public String getScope() {
            return scope;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getKeyHash() {
            return keyHash;
        }

        /**
         * packageName and keyHash are always the empty strings from their initializers, since
         * neither constructor assigns them.
         */
        public Bundle toAuthBundle() {
            Bundle bundle = new Bundle();
            bundle.putString("appKey", appKey);
            bundle.putString("responseType", responseType);
            bundle.putString("redirectUri", redirectUri);
            bundle.putString(KEY_SCOPE, scope);
            bundle.putString("packageName", packageName);
            bundle.putString("keyHash", keyHash);

            return bundle;
        }

    }

}
