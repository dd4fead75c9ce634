/*
 * Fragment that reuses BaseFragment's views to ask for an extraction password. Every resume
 * re-applies the title, tip and button text and shows the tip as a toast. The next button then
 * checks the trimmed password before showing a progress toast.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.text.TextUtils;
import android.view.View;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DialogUtils;

public class ExtractPasswordFragment extends BaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        // initViews runs on each resume, so the texts and the tip toast are reapplied every time
        // the fragment returns to the foreground.
        initViews();

    }

    private String password;
    private String confirmation;

    public void initViews() {
        super.initViews();

        titleView.setText("设置提取密码");
        tipsView.setText(getString(R.string.input_extract_psw));
        nextButton.setText("下一步");

        DialogUtils.showToast(tipsView.getText().toString());
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_checkphone_next:
                password = newPasswordInput.getText().toString().trim();
                confirmation = phoneInput.getText().toString().trim();

                // Only the password field is checked: an empty or whitespace-only entry shows an
                // error toast and returns early.
                if (TextUtils.isEmpty(password)) {
                    DialogUtils.showToast("密码不能为空，请重新输入");
                    return;
                } else {
                    DialogUtils.showToast("提取资料备份ing………………");
                }
                break;
        }
    }
}
