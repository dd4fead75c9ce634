/*
 * Checkbox listener that shows OtherMailLoginActivity's password in plain text while checked and
 * masks it while unchecked.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class PasswordCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final OtherMailLoginActivity otherMailLoginActivity;

    PasswordCheckedListener(OtherMailLoginActivity othermaillActivity) {
        otherMailLoginActivity = othermaillActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            otherMailLoginActivity.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            otherMailLoginActivity.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        Editable etext = otherMailLoginActivity.passwordInput.getText();
        // Moves the cursor to the end after switching the display, so typing continues after the
        // last character; for an 8-character password the cursor lands at 8.
        Selection.setSelection(etext, etext.length());
    }
}
