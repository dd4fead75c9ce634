package com.jalnovia.mail.ui.mainpage.fragment;

import android.text.TextUtils;
import android.view.View;

import com.jalnovia.mail.core.util.DialogUtils;

/**
 * The modify-password step of ModifyPswActivity (flag 1), beside the identity-verification and
 * extract-password steps: it checks that the phone number and the new password are given.
 */
public class PasswordModifyFragment extends BaseFragment {

    private String phone;
    private String newPassword;

    @Override
    public void onResume() {
        super.onResume();
        titleView.setText("修改密码");
        nextButton.setText("下一步");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == nextButton) {
            phone = phoneInput.getText().toString().trim();
            newPassword = newPasswordInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                DialogUtils.showToast("手机号不能为空，请重新输入");
            } else if (TextUtils.isEmpty(newPassword)) {
                DialogUtils.showToast("密码不能为空，请重新输入");
            }
        }
    }
}
