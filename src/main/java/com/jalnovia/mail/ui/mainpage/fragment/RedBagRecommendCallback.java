/*
 * Handles the token-check result for the club recommendation page. On success it opens
 * RedBagActivity on the recommend page URL, resolved through ServerHosts, with the current account
 * and the title "俱乐部". A token failure shows a toast and opens the login page for the current
 * account, and no network shows the no-network notice. Every other result is ignored.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.content.Intent;
import android.util.Log;

import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.activity.RedBagActivity;

class RedBagRecommendCallback implements AccountAuthManager.AuthCallback {

    private final MainPagePocketFragment fragment;

    RedBagRecommendCallback(MainPagePocketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getAouthIsSuccess(AccountAuthManager.AuthResult type) {
        switch (type) {
        // token认证成功，需要跳转到页面
        case TOKEN_S:
            Log.i("oauthdev", "check success *********oauthdev*********");

            // The extras use the same keys as the red-envelope launch ("url", "womail", "title"),
            // so RedBagActivity serves both pages.
            Intent intent = new Intent(fragment.context, RedBagActivity.class);
            intent.putExtra("url", ServerHosts.url("http://club.mail.example/wap/recommend/index.html"));
            // 账号名
            intent.putExtra("womail", fragment.currentEmail);
            // 标题
            intent.putExtra("title", "俱乐部");
            fragment.startActivity(intent);

            break;
        // The same recovery is used as for the other token checks: a toast, then the login page
        // for the account whose token failed.
        case TOKEN_F:
            DialogUtils.showToast("认证失败,请登录认证!");

            MailAccountService.getInstance().openLoginPage(fragment.currentEmail, fragment.getActivity());
            break;
        case NO_NET:
            DialogUtils.showNoNetwork();
            break;
        // Other AuthResult values leave the screen as it is.
        default:
            break;
        }

    }
}
