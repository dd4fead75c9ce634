/*
 * Manages OAuth tokens for mail accounts. For each account it chooses one of three paths: pass a
 * stored token to the core engine, send a signed refresh_token request, or log in with the stored
 * password. Every request carries a timestamp header and an Authorization signature built from the
 * same parameters and the same timestamp. Responses go to separate handler classes that receive
 * this manager. saveLoginResult stores a login result and rewrites the account's incoming and
 * outgoing usernames. The static refreshingAccounts and loginAccounts sets mark addresses with a
 * request under way, and a per-address preference flag makes password login skip an account.
 */
package com.jalnovia.mail.core.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.wo.mail.framework.core.CoreEngine;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.business.data.account.AccountAouthEntity;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.RequestUtil;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.utils.HttpClientFactory;
import com.jalnovia.mail.ui.account.AccountSettingHelper;
import com.melletix.k9.Account;
import com.melletix.k9.mail.Store;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountAuthManager {
    private static AccountAuthManager instance;
    private static final String TAG = AccountAuthManager.class.getSimpleName();
    //cache array, mail address has this items means account is being refresh token
    public static Set<String> refreshingAccounts = new HashSet<String>();

    //cache array, mail address has this items means account is being login
    public static Set<String> loginAccounts = new HashSet<String>();
    /**
     * Runs on the main looper and sends its messages to TokenMessageHandler; saveToken registers
     * it with ActivityStateRegistry.
     */
    Handler handler = new Handler(Looper.getMainLooper(), new TokenMessageHandler(this));
    /**
     * Holds the latest non-null callback given to saveToken; passing null keeps the earlier one.
     */
    AuthCallback callback;
    /**
     * Prefix of the per-address preference key for the compatible flag, so each address gets its
     * own boolean.
     */
    private String compatPrefix = "compatible_aouth";

    private AccountAuthManager() {
        init();
    }

    /**
     * Synchronized lazy creation, so concurrent first calls get the same instance.
     */
    public static synchronized AccountAuthManager getInstance() {

        if (instance != null) {
            return instance;
        } else {
            instance = new AccountAuthManager();
            return instance;
        }
    }

    private void init() {

    }

    /**
     * Acts only on an entity with a non-zero creation time: its refresh token is sent as a
     * core-engine task and the handler is registered. With time zero, only the callback field can
     * change.
     */
    public void saveToken(AccountAouthEntity entity, AuthCallback callback) {
        if (callback != null) this.callback = callback;
        if (entity.getCreate_token_time() != 0) {
            CoreEngine.getInstance().getTaskSender().send(36865, entity.getRefresh_token());
            ActivityStateRegistry.registry.register(handler);
        }
    }

    /**
     * Refreshes the given account, or the current account when mailAddr is empty.
     * Accounts without a token password log in with their password instead.
     */
    public void refreshAccount(String mailAddr, AuthCallback callback) {
        // Written synchronously with commit before any branch, so the flag is set even when no
        // account address is found.
        WoMailApplication.getDefaultPreferences().edit().putBoolean("isQueryMissedCallTokenExpired", true).commit();
        boolean isCurrent = false;
        if (TextUtils.isEmpty(mailAddr)) {
            isCurrent = true;
        }
        MailAccountService accountMgr = MailAccountService.getInstance();
        // An empty or null mailAddr selects the current account; if that address is empty too, the
        // method does nothing more.
        String mail = isCurrent ? accountMgr.getCurrentMail() : mailAddr;
        if (!TextUtils.isEmpty(mail)) {
            // Accounts whose stored password is a token take the token path: the current account
            // hands its stored entity to saveToken, and any other account sends a refresh request.
            // Accounts without a token password try a password login.
            if (hasTokenPassword(mail)) {    //Have Token
                if (isCurrent) {
                    // A null entity for the current account ends the call with no request and no
                    // callback.
                    AccountAouthEntity t_oauth = accountMgr.getOauthEntity(mail);
                    if (t_oauth != null) {
                        saveToken(t_oauth, callback);
                    }
                } else {
                    refreshWithRefreshToken(mail, callback);
                }
            } else {
                loginWithPassword(mail, callback);
            }
        }
    }

    /**
     * The cast selects the String overload; null means the current account.
     */
    public void refreshAccount(AuthCallback callback) {
        refreshAccount((String) null, callback);
    }

    /**
     * Refreshes the tokens of all stored accounts whose access token has expired.
     */
    public void refreshAllAccounts(Context context) {
        MailAccountService accountMgr = MailAccountService.getInstance();
        Map<String, String> valuesMap = accountMgr.loadOauthMap();
        final HttpClientFactory factory = new HttpClientFactory();
        // Each key is an account address and each value is its serialized OAuth entry.
        for (String key : valuesMap.keySet()) {
            try {
                // The address is marked before parsing. Every path that does not post removes it
                // again, either when skipping or in the catch block.
                refreshingAccounts.add(key);
                AccountAouthEntity token = accountMgr.parseOauthEntity(valuesMap.get(key));

                // Age in whole seconds. A token created 1000 s ago with expires_in 3600 is still
                // valid and skipped; with expires_in 900 it is refreshed.
                int used = (int) ((System.currentTimeMillis() - token.getCreate_token_time()) / 1000);
                long tokenLifeTime = token.getExpires_in();
                // An entry with creation time zero is never refreshed here.
                if (token.getCreate_token_time() == 0) {
                    refreshingAccounts.remove(key);
                    continue;
                }
                if (used < tokenLifeTime) {
                    refreshingAccounts.remove(key);
                    continue;
                }
                // The bundle only feeds the signature. The same grant_type, refresh_token and
                // timestamp string also go into the form parameters and the header, so the signed
                // values match what is sent.
                Bundle bundle = new Bundle();
                bundle.putString("grant_type", "refresh_token");
                bundle.putString("refresh_token", token.getRefresh_token());
                String timeStamp = String.valueOf(System.currentTimeMillis());
                bundle.putString("timestamp", timeStamp);
                String signed = RequestUtil.buildSignature(bundle);
                String tokenUri = ServerUrls.tokenUrl + ServerUrls.oauthTokenPath;
                // Each account in the loop gets its own client, so these headers belong to this
                // request only.
                AsyncHttpClient client = factory.createHttpClient();
                client.addHeader("timestamp", timeStamp);
                client.addHeader("Authorization", signed);
                RequestParams params = new RequestParams();
                params.put("grant_type", "refresh_token");
                params.put("refresh_token", token.getRefresh_token());
                // Unlike refreshWithRefreshToken, this post passes the context and uses
                // TokenSaveHandler with the account key and no callback. The key stays in
                // refreshingAccounts after posting.
                client.post(context, tokenUri, params, new TokenSaveHandler(this, accountMgr, key));
            } catch (Exception e) {
                e.printStackTrace();
                refreshingAccounts.remove(key);
            }
        }

    }

    /**
     * Sends one signed refresh_token request for the given address. A null callback is allowed and
     * only suppresses result reporting.
     */
    public void refreshWithRefreshToken(String mailAddr, final AuthCallback callback) {
        MailAccountService accountMgr = MailAccountService.getInstance();
        Map<String, String> valuesMap = accountMgr.loadOauthMap();
        final HttpClientFactory factory = new HttpClientFactory();
        AsyncHttpClient client = factory.createHttpClient();
        final boolean isCallbackOK = (callback != null) ? true : false;
        try {
            AccountAouthEntity token = accountMgr.parseOauthEntity(valuesMap.get(mailAddr));
            // An address with no stored entry produces no request and no callback.
            if (token != null) {
                Bundle bundle = new Bundle();
                bundle.putString("grant_type", "refresh_token");
                bundle.putString("refresh_token", token.getRefresh_token());
                String timeStamp = String.valueOf(System.currentTimeMillis());
                bundle.putString("timestamp", timeStamp);
                String signed = RequestUtil.buildSignature(bundle);
                String tokenUri = ServerUrls.tokenUrl + ServerUrls.oauthTokenPath;
                client.addHeader("timestamp", timeStamp);
                client.addHeader("Authorization", signed);
                RequestParams params = new RequestParams();
                params.put("grant_type", "refresh_token");
                params.put("refresh_token", token.getRefresh_token());
                // TokenCallbackHandler receives the address and the callback along with the
                // response.
                client.post(tokenUri, params, new TokenCallbackHandler(this, accountMgr, mailAddr, isCallbackOK, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure before the post is reported as NO_NET, whatever its cause.
            if (isCallbackOK) {
                callback.getAouthIsSuccess(AuthResult.NO_NET);
            }
        }
    }

    /**
     * Validates the stored access token with a signed GET to the validate path, with the token as
     * a query parameter. AuthResponseHandler gets the response; errors before sending are reported
     * as NO_NET.
     */
    public void fetchUserInfo(String mailAddr, final AuthCallback callback) {
        MailAccountService accountMgr = MailAccountService.getInstance();
        Map<String, String> valuesMap = accountMgr.loadOauthMap();
        final HttpClientFactory factory = new HttpClientFactory();
        AsyncHttpClient client = factory.createHttpClient();
        final boolean isCallbackOK = (callback != null) ? true : false;
        try {
            String value = valuesMap.get(mailAddr);
            Log.i("dev", "value=<hidden>*********dev*********");
            AccountAouthEntity token = accountMgr.parseOauthEntity(value);
            if (token != null) {
                Bundle bundle = new Bundle();
                bundle.putString("access_token", token.getAccess_token());
                String timeStamp = String.valueOf(System.currentTimeMillis());
                bundle.putString("timestamp", timeStamp);
                String signed = RequestUtil.buildSignature(bundle);
                String tokenUri = ServerUrls.tokenUrl + ServerUrls.validateTokenPath + "?access_token="
                        + token.getAccess_token();
                client.addHeader("timestamp", timeStamp);
                client.addHeader("Authorization", signed);
                RequestParams params = new RequestParams();
                params.put("access_token", token.getAccess_token());
                client.get(tokenUri, new AuthResponseHandler(this, isCallbackOK, callback));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isCallbackOK) {
                callback.getAouthIsSuccess(AuthResult.NO_NET);
            }
        }
    }

    /**
     * Logs in the current account again when the network is available.
     */
    public void autoLoginAll() {
        // Without a network nothing is attempted.
        if (WoMailApplication.getInstance().isNetworkAvailable()) {
            MailAccountService accountMgr = MailAccountService.getInstance();
            List<MailAccount> accountList = accountMgr.getAccountList();
            String currAccount = accountMgr.getCurrentMail();
            // Only the entry whose address equals the current one is logged in, with no callback;
            // other accounts are left alone.
            for (MailAccount account : accountList) {
                if (!TextUtils.isEmpty(currAccount) && TextUtils.equals(currAccount, account.getMail())) {
                    loginWithPassword(account.getMail(), null);
                }
            }
        }
    }

    /**
     * Returns true only when a password login was attempted for a stored account. It returns false
     * for any of these: an empty address, an address without the fixed domain suffix, an address
     * with a stored OAuth value, one marked compatible, one whose stored password is already a
     * token, or one with no stored account.
     */
    public boolean loginWithPassword(String target, final AuthCallback callback) {
        if (TextUtils.isEmpty(target) || !target.endsWith("@mail.example")) {
            return false;
        }
        MailAccountService accountMgr = MailAccountService.getInstance();
        String oauthVal = accountMgr.getOauthValue(target);
        if (!TextUtils.isEmpty(oauthVal)) {    //an oauth token is already stored
            return false;
        }
        if(isCompatible(target)){    //marked as compatible
            return false;
        }
        Account target_account = accountMgr.findAccount(target);
        String pwd = null;
        if (target_account != null) {
            pwd = Store.decodeStoreUri(target_account.getStoreUri()).password;
            //Do not need to login if the password is a token
            if(!TextUtils.isEmpty(pwd) && pwd.startsWith("T_") && pwd.length()>16)
                return false;
        }
        if (target_account != null) {
            boolean isCallbackOk = callback == null ? false : true;
            // The address is marked before the request. It is removed here only if building or
            // posting throws, and true is still returned in that case.
            loginAccounts.add(target);

            // The username is the local part before the first "@"; for abc followed by "@" and the
            // domain, it is abc.
            String userName = target.substring(0, target.indexOf("@"));
            final HttpClientFactory factory = new HttpClientFactory();
            AsyncHttpClient client = factory.createHttpClient();
            try {
                String now = System.currentTimeMillis() + "";
                // The signed string lists grant_type, password, timestamp and username in that
                // order, with the same timestamp string that goes into the header.
                String appendData = "grant_type=password&password=" + pwd + "&timestamp=" + now + "&username="
                        + userName;
                String sign = CryptoUtil.sign(appendData);
                // The Authorization value is the fixed client identifier, a colon, and then the
                // signature.
                String auth = "YOUR_CLIENT_ID:" + sign;
                client.addHeader("Authorization", auth);
                client.addHeader("timestamp", now);
                client.addHeader("Content-Type", "application/json;charset=UTF-8");
                RequestParams params = new RequestParams();
                params.put("grant_type", "password");
                params.put("password", pwd);
                params.put("username", userName);
                // LoginResponseHandler receives the address and the callback along with the
                // response.
                client.post(ServerUrls.tokenUrl + "/oauth/token", params, new LoginResponseHandler(this, target, isCallbackOk, callback));
            } catch (Exception e) {
                e.printStackTrace();
                loginAccounts.remove(target);
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Stores a login response in several steps. The raw JSON result, plus "+" and the current
     * milliseconds, is saved as the address's OAuth entry. The account is then marked used.
     * Finally the parsed access token becomes the incoming and outgoing username of the account
     * found by target.
     */
    final void saveLoginResult(String target, String result, String address) {
        MailAccountService accountMgr = MailAccountService.getInstance();
        Gson gson = new Gson();
        AccountAouthEntity entity = gson.fromJson(result, AccountAouthEntity.class);
        accountMgr.saveOauthEntry(address, result + "+" + System.currentTimeMillis());
        accountMgr.setAccountUsed(address, true);
        String accessToken = entity.getAccess_token();
        // The local part decides whether the access token is also saved as the user cache token.
        String t_user = StringPairUtils.splitByAt(address)[0];
        if (WoMailApplication.getInstance().isChinaMobileNumber(t_user))
            accountMgr.saveUserCacheToken(accessToken);
        AccountSettingHelper helper = new AccountSettingHelper();
        // The account is looked up by target while the entry is saved under address, so both must
        // name the same account.
        Account account = accountMgr.findAccount(target);
        helper.updateIncomingUsername(account, accessToken, address);
        helper.updateOutgoingUsername(account, accessToken, address);
    }

    /**
     * apply writes asynchronously; isCompatible reads the same prefixed key.
     */
    public void setCompatibleFlag(String mailAddress, boolean isChecked){
        WoMailApplication.getDefaultPreferences().edit().putBoolean(compatPrefix+mailAddress, isChecked).apply();
    }

    public boolean isCompatible(String mailAddress){
        // An address that was never set reads false.
        return WoMailApplication.getDefaultPreferences().getBoolean(compatPrefix+mailAddress, false);
    }

    /**
     * A stored password counts as a token when it starts with "T_" and is longer than 16
     * characters. "T_" plus 15 characters (length 17) qualifies; "T_" plus 14 (length 16) does
     * not. An unknown account returns false.
     */
    public boolean hasTokenPassword(String mailAddress) {
        MailAccountService accountMgr = MailAccountService.getInstance();
        String pwd = "";
        Account target_account = accountMgr.findAccount(mailAddress);
        if (target_account != null) {
            pwd = Store.decodeStoreUri(target_account.getStoreUri()).password;
            if (!TextUtils.isEmpty(pwd) && pwd.startsWith("T_") && pwd.length() > 16)
                return true;
        }
        return false;
    }


    /**
     * Outcome values passed to AuthCallback; the only one this class reports itself is NO_NET.
     */
    public enum AuthResult {
        NO_NET, TOKEN_S, TOKEN_F
    }

    /**
     * Receives the outcome of a token, validation or login request.
     */
    public interface AuthCallback {
        void getAouthIsSuccess(AuthResult result);
    }

}
