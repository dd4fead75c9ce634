/*
 * Bridge methods a web page calls from JavaScript to look up contacts in the local ContactsCache,
 * show an alert and copy text; each @JavascriptInterface method is exposed to script and returns
 * strings.
 */
package com.jalnovia.android.wo.mc.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jalnovia.android.mc.service.ContactsCache;
import com.jalnovia.android.mc.util.Dialogs;
import com.jalnovia.android.mc.util.QueryStrings;
import com.jalnovia.android.mc.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class MissedMessageJS {
    private static final String TAG = MissedMessageJS.class.getSimpleName();
    protected Context context;

    public MissedMessageJS(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public String queryNamesWithPhoneNumber(String[] phones) {
        String namesWithPhoneNumber = null;
        if (phones != null) {
            Map<String, String> params = new HashMap<String, String>();
            for (String phoneNumber : phones) {
                ContactsCache.ContactEntry entry = ContactsCache.getByNumber(phoneNumber);
                if (entry != null) {
                    params.put(phoneNumber, entry.getName());
                }
            }

            namesWithPhoneNumber = QueryStrings.joinParams(params);
        }
        return namesWithPhoneNumber;
    }

    @JavascriptInterface
    public String queryPhonesWithName(String name) {
        String phonesWithName = "";
        if (!StringUtils.isNullOrEmpty(name)) {
            ContactsCache.ContactEntry entry = ContactsCache.getByName(name.trim());
            if (entry != null) {
                phonesWithName = StringUtils.join(entry.getNumbers(), ",");
            }
        }
        return phonesWithName;
    }

    @JavascriptInterface
    public void alert(String title, String message) {
        Dialogs.showAlert(context, title, message);
    }

    @JavascriptInterface
    public void copyText(String text) {
        // Puts the text on the system clipboard as plain text labelled "text".
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
