/*
 * Shows one of three password fragments in layout_container, chosen by the int extra "flag": 1 for
 * password modify, 2 for identity verify, 3 for extract password. A missing flag falls back to -1
 * and, like any other value, leaves the transaction empty, so the container stays blank.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.mainpage.fragment.IdentityVerifyFragment;
import com.jalnovia.mail.ui.mainpage.fragment.ExtractPasswordFragment;
import com.jalnovia.mail.ui.mainpage.fragment.PasswordModifyFragment;

public class ModifyPswActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_psw);

        findViewById(R.id.layout_container);

        int flag = getIntent().getIntExtra("flag",-1);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (flag) {
            case 1:
                Log.i("sgqModify","***********case 1***************");
                ft.replace(R.id.layout_container, new PasswordModifyFragment());
                break;

            case 2:
                ft.replace(R.id.layout_container, new IdentityVerifyFragment());
                break;

            case 3:
                ft.replace(R.id.layout_container, new ExtractPasswordFragment());
                break;
            default:
                break;
        }

        // Commits even when no fragment was added; an empty transaction changes nothing.
        ft.commit();
    }

}
