/*
 * Switches the password field between masked and plain text as the check box changes, then places
 * the cursor at the end of the text.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/**
 * 监听密码可见情况
 */
class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final LoginPageFragment fragment;

    PasswordVisibilityListener(LoginPageFragment loginPageFrag) {
        fragment = loginPageFrag;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (!b) {
            fragment.pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            fragment.pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        Editable editable = fragment.pswEdit.getText();
        // Moves the cursor after the last character, for example to index 8 for an 8-character
        // password, so typing continues at the end after the toggle.
        Selection.setSelection(editable, editable.length());
    }
}
