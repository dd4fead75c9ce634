package com.jalnovia.mail.ui.contact;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.android.R;
import com.jalnovia.mail.util.ToastUtil;

/**
 * The contact screen's main-thread work: LOADED hands the lists read to the adapters and shows
 * the chosen tab again; NO_PHONE_CONTACTS tells that the phone holds no contact with a mail
 * address.
 */
public class ShowHandler extends Handler {
    static final int LOADED = 0;
    static final int NO_PHONE_CONTACTS = 5;

    private final ContactShowActivity activity;

    public ShowHandler(ContactShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case LOADED:
            activity.phoneAdapter.setContacts(ContactShowActivity.getPhoneContacts(activity));
            activity.mailAdapter.setContacts(ContactShowActivity.getMailContacts(activity));
            (ContactShowActivity.isMailTabSelected(activity) ? activity.mailTabButton : activity.phoneTabButton)
                    .performClick();
            break;
        case NO_PHONE_CONTACTS:
            ToastUtil.show(activity, activity.getString(R.string.contact_show_no_phone_contacts));
            break;
        default:
            break;
        }
    }
}
