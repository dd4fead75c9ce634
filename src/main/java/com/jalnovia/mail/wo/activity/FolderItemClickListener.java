package com.jalnovia.mail.wo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Hands the chosen folder back to the caller, with the account, the folder the mail is in and the
 * message as the caller gave them.
 */
public class FolderItemClickListener implements AdapterView.OnItemClickListener {
    private final ChooseFolder activity;

    public FolderItemClickListener(ChooseFolder activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent result = new Intent();
        result.putExtra("com.jalnovia.mail.wo.ChooseFolder_account", activity.account.getUuid());
        result.putExtra("com.jalnovia.mail.wo.ChooseFolder_curfolder", activity.sourceFolder);
        result.putExtra("com.jalnovia.mail.wo.ChooseFolder_newfolder", activity.folderAdapter.getItem(position));
        result.putExtra("com.jalnovia.mail.wo.ChooseFolder_message", activity.messageReference);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
