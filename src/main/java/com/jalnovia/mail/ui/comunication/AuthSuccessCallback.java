/*
 * Calls MainPagePocketFragment.callWocloudSuperLogin with the stored email only when the result is
 * TOKEN_S; every other result is ignored.
 */
package com.jalnovia.mail.ui.comunication;

import com.jalnovia.mail.core.manager.AccountAuthManager.AuthCallback;
import com.jalnovia.mail.core.manager.AccountAuthManager.AuthResult;
import com.jalnovia.mail.ui.mainpage.fragment.MainPagePocketFragment;

class AuthSuccessCallback implements  AuthCallback{
    final MessageListFragment fragment;
    final String email;
    AuthSuccessCallback(MessageListFragment fragment, String email){
        super();
        this. fragment = fragment;
        this.email = email;
    }
    @Override
    public void getAouthIsSuccess(AuthResult result) {
        switch(result){
            case TOKEN_S:
                MainPagePocketFragment.callWocloudSuperLogin(email);
                break;

            default:break;
        }
    }

}
