/*
 * Looks up display names for participant addresses in an external contacts content provider and
 * wraps each match as a Vistor tied to a task. queryForContactAsEmails runs one provider query per
 * address through getVistor. The account column is matched by substring, so one address can yield
 * several Vistors, or none. The singleton keeps the first Context it receives. toSqlValueStr
 * separately formats addresses as a quoted SQL value list.
 */
package com.jalnovia.task.core.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jalnovia.task.core.data.Vistor;
import com.jalnovia.task.core.db.field.ContactField;

import java.util.ArrayList;
import java.util.List;

public class WoMailContactProvider {
    private Context mContext;
    private static WoMailContactProvider mInstance;

    /**
     * Double-checked lazy creation: the context from the first call is kept, and contexts passed
     * later are ignored.
     */
    public static WoMailContactProvider getInstance(Context context) {
        if (mInstance == null) {
            synchronized (WoMailContactProvider.class) {
                if (mInstance == null) {
                    mInstance = new WoMailContactProvider(context);
                }
            }
        }
        return mInstance;
    }

    private WoMailContactProvider(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * Results follow the order of the input list, with each address's matches grouped together;
     * emails must not be null.
     */
    public List<Vistor> queryForContactAsEmails(String taskGuid, List<String> emails) {
        List<Vistor> vistors = new ArrayList<Vistor>();
        for (int i = 0; i < emails.size(); i++) {
            String email = emails.get(i);
            vistors.addAll(getVistor(taskGuid, email));
        }
        return vistors;
    }

    /**
     * 从邮箱联系人中查询账号包含该邮箱的联系人
     */
    private List<Vistor> getVistor(String taskGuid, String email) {
        List<Vistor> vistors = new ArrayList<Vistor>();
        ContentResolver cp = mContext.getContentResolver();
        String[] projection = new String[]{ContactField.MAIN_ACCOUNT, ContactField.SHOW_NAME};
        String give = ContactField.MAIN_ACCOUNT + " like ? ";
        String[] giveArgs = new String[]{"%" + email + "%"};
        Cursor cursor = null;
        try {
            cursor = cp.query(Uri.parse(ContactField.AUTHORITY + ContactField.CONTACT), projection, give, giveArgs, null);
            // The cursor null check lets a query that yields no cursor produce an empty list
            // instead of throwing.
            while (cursor != null && cursor.moveToNext()) {
                String name = getName(cursor);
                Vistor vistor = new Vistor();
                vistor.setTaskGuid(taskGuid);
                // The Vistor carries the queried address, not the matched account value.
                vistor.setEmail(email);
                vistor.setName(name);
                vistors.add(vistor);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return vistors;
    }

    /**
     * @param emails
     * @return 'a','b@mail.example'
     */
    public static String toSqlValueStr(List<String> emails) {
        StringBuilder builder = new StringBuilder();
        // Each entry is wrapped in single quotes with embedded quotes doubled: [a, o'b] gives
        // 'a','o''b'. A null entry is appended as the text null inside quotes, and a null or empty
        // list gives "".
        if (emails != null && emails.size() > 0) {
            for (String s : emails) {
                builder.append("'").append(s == null ? null : s.replace("'", "''")).append("'").append(",");
            }
            // Removes the trailing comma left by the loop.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }

        return builder.toString();
    }

    public String getMainAccount(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex(ContactField.MAIN_ACCOUNT);
        return cursor.getString(columnIndex);
    }

    public String getName(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex(ContactField.SHOW_NAME);
        return cursor.getString(columnIndex);
    }
}
