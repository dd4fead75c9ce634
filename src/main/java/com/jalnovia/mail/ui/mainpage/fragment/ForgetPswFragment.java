/*
 * Reuses the registration screen for password reset. It builds the parent's view, turns
 * registerMode off, and replaces the title, the password label and the submit button text with
 * reset-specific strings.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnovia.android.R;

/**
 * 忘记密码 fragment
 */
public class ForgetPswFragment extends RegisterFragment {

    private View rootView2;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView2 = super.onCreateView(inflater, container, savedInstanceState);
        // registerMode is cleared only after super.onCreateView returns, so anything the parent
        // does while creating the view still sees the registration value.
        registerMode = false;
        ((TextView) rootView2.findViewById(R.id.register_title_desc)).setText(getResources().getString(R.string.forget_psw_page_title_desc));
        ((TextView) rootView2.findViewById(R.id.register_page_psw)).setText(getResources().getString(R.string.forget_psw_page_new_psw_setting));
        ((TextView) rootView2.findViewById(R.id.register_page_register_bt)).setText(getResources().getString(R.string.forget_page_confirm_changed));
        return rootView2;
    }
}
