/*
 * Identity-check screen built on BaseFragment. On every resume it sets its title, hint and button
 * texts. When the next button is clicked, it reads the password and confirmation fields and shows
 * a toast: an error when the trimmed password is empty, otherwise a progress message.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.text.TextUtils;
import android.view.View;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DialogUtils;

public class IdentityVerifyFragment extends BaseFragment {

    private String password;
    private String confirmCode;

    @Override
    public void onResume() {
        super.onResume();
        // Views are set up on resume rather than on creation, so returning to this page re-applies
        // the texts and hides the soft keyboard.
        setupViews();
    }

    public void setupViews() {
        titleView.setText("提取身份校验");
        tipsView.setText(getString(R.string.input_extract_psw));
        nextButton.setText("下一步");
        DialogUtils.hideSoftInput(rootView);
    }


    @Override
    public void onClick(View view) {
        // The parent's handler runs first for every click; only the next button is handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_checkphone_next:
                password = newPasswordInput.getText().toString().trim();
                confirmCode = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    DialogUtils.showToast("密码不能为空，请重新输入");
                } else {
                    DialogUtils.showToast("提取资料恢复ing\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");

                }
                break;
        }
    }
}
