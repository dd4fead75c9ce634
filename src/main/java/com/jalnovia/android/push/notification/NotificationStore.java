/*
 * Records the notifications the SDK has shown in one preference file named from the organization
 * identifier. Each record is a JSON string under "n.<nid>", the "ids" entry lists the open nids
 * separated by commas in the order they were saved, and "nextId" holds the next nid to hand out.
 * save and remove change the counter, the records and the list under a lock on the class, while
 * reads go through getNotification, which turns a record back into a Bundle. The static helpers
 * take such a record Bundle and pull out its payload or the message the app sees.
 */
package com.jalnovia.android.push.notification;

import android.content.Context;
import android.os.Bundle;

import com.jalnovia.android.common.util.PreferenceUtil;
import com.jalnovia.android.push.PushConfig;
import com.jalnovia.android.util.BundleUtil;
import com.jalnovia.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications the SDK has shown and that are still open, kept by notification id (nid) in the
 * app's preferences. A record holds nid, messageId, type, appKey, clientId and the message's
 * content as "payload" (title, content, action, buttons, extras).
 */
public class NotificationStore {
    private final Context context;
    private final String name;

    /**
     * Holding the application context, when there is one, keeps a short-lived caller's context
     * from being held by the store.
     */
    private NotificationStore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = PushConfig.getOrganizationIdentifier() + ".android.push.sdk.notifications";
    }

    /**
     * Each call makes a new store, but every store reads and writes the same preference file, so
     * the writes lock on the class and not on the instance.
     */
    public static NotificationStore getInstance(Context context) {
        return new NotificationStore(context);
    }

    /**
     * Keeps a pushed notification message (messageId, type, appKey, clientId and content as JSON)
     * and returns its new nid.
     */
    public int save(Bundle message) throws JSONException {
        // Reading and bumping nextId, then appending to ids, is a read-modify-write. Without the
        // class lock, two saves could take the same nid or drop each other's id from the list.
        synchronized (NotificationStore.class) {
            // With no counter stored this starts at 1, so the first save writes "n.1" and sets ids
            // to "1", and the second writes "n.2" and sets ids to "1,2".
            int nid = (int) PreferenceUtil.getLong(context, name, "nextId", 1);
            PreferenceUtil.putLong(context, name, "nextId", nid + 1);
            // A missing content gives an empty payload. Content that is not JSON object text makes
            // the JSONObject constructor throw JSONException out of save, with nextId already
            // advanced, so that nid is skipped.
            JSONObject record = new JSONObject()
                    .put("nid", nid)
                    .put("messageId", BundleUtil.getString(message, "messageId", ""))
                    .put("type", BundleUtil.getInt(message, "type", -1))
                    .put("appKey", BundleUtil.getString(message, "appKey", ""))
                    .put("clientId", BundleUtil.getString(message, "clientId", ""))
                    .put("payload", new JSONObject(BundleUtil.getString(message, "content", "{}")));
            PreferenceUtil.putString(context, name, "n." + nid, record.toString());
            String ids = PreferenceUtil.getString(context, name, "ids", "");
            PreferenceUtil.putString(context, name, "ids", ids.length() == 0 ? String.valueOf(nid) : ids + "," + nid);
            return nid;
        }
    }

    public Bundle getNotification(int nid) {
        String json = PreferenceUtil.getString(context, name, "n." + nid, null);
        if (json == null) {
            return null;
        }
        // A record that does not parse is logged and returned as null, the same as a missing one,
        // so getNotifications leaves it out instead of failing.
        try {
            return BundleUtil.fromJson(new JSONObject(json));
        } catch (Exception e) {
            Logger.error("NotificationStore", "Bad notification record (nid=%d)", nid);
            return null;
        }
    }

    public List<Bundle> getNotifications() {
        List<Bundle> result = new ArrayList<Bundle>();
        // Splitting "" gives one empty string, which the length check skips. An id whose record is
        // gone or unreadable is left out, so the list can be shorter than ids.
        for (String id : PreferenceUtil.getString(context, name, "ids", "").split(",")) {
            if (id.length() > 0) {
                Bundle record = getNotification(Integer.parseInt(id));
                if (record != null) {
                    result.add(record);
                }
            }
        }
        return result;
    }

    public void remove(int nid) {
        synchronized (NotificationStore.class) {
            // The list is rebuilt without this nid, compared as text: ids "1,2,3" with remove(2)
            // gives "1,3", and a nid not in the list leaves it as it was.
            PreferenceUtil.putString(context, name, "n." + nid, null);
            StringBuilder ids = new StringBuilder();
            for (String id : PreferenceUtil.getString(context, name, "ids", "").split(",")) {
                if (id.length() > 0 && !id.equals(String.valueOf(nid))) {
                    ids.append(ids.length() == 0 ? "" : ",").append(id);
                }
            }
            PreferenceUtil.putString(context, name, "ids", ids.toString());
        }
    }

    /**
     * A null record, one without a payload bundle and one without a messageId all count as
     * invalid.
     */
    public static boolean isValid(Bundle record) {
        return record != null && record.getBundle("payload") != null && record.getString("messageId") != null;
    }

    /**
     * Never returns null: a null bundle or a missing payload gives an empty Bundle, so callers can
     * read from the result directly.
     */
    public static Bundle extractPayload(Bundle bundle) {
        Bundle payload = bundle != null ? bundle.getBundle("payload") : null;
        return payload != null ? payload : new Bundle();
    }

    /**
     * The message as the app sees it: the payload with the message id, so the app can report it.
     */
    public static Bundle extractMessage(Bundle bundle) {
        // Copying the payload keeps the added messageId out of the record's own payload bundle.
        Bundle message = new Bundle(extractPayload(bundle));
        if (bundle != null && bundle.getString("messageId") != null) {
            message.putString("messageId", bundle.getString("messageId"));
        }
        return message;
    }
}
