package com.jalnovia.mail.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnovia.mail.data.bean.User;
import com.jalnovia.mail.service.ContacterSyncService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The legacy app's local state, kept in its own preferences: the SIM seen last and the number
 * bound to it, the users that logged in (last, per number, typed in), the version that last ran,
 * the state of the address book's sync, and its flags.
 */
public class ContactSyncUtil {
    private static final String PREFS = "womail_legacy";
    private static ContactSyncUtil instance;

    public static synchronized ContactSyncUtil getInstance() {
        if (instance == null) {
            instance = new ContactSyncUtil();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A flag or value of the app; defaultValue's type tells which kind. */
    public static Object getValue(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = prefs(context);
        if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        }
        return prefs.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    public static void setStartedBySms(Context context, boolean startedBySms) {
        putValue(context, "startedBySms", startedBySms);
    }

    public int getSavedVersionCode(Context context) {
        return prefs(context).getInt("versionCode", 0);
    }

    public void saveVersionCode(Context context, int versionCode) {
        putValue(context, "versionCode", versionCode);
    }

    /** Forgets every user and the SIM's number; the flags that mark the first start stay. */
    public void clearAppData(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("user_") || key.startsWith("last") || key.startsWith("Input")
                    || key.equals("mdn")) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    public void saveImsi(Context context, String imsi) {
        putValue(context, "imsi", imsi);
    }

    /** A new SIM has no number bound yet. */
    public void resetImsiState(Context context) {
        putValue(context, "mdn", "");
    }

    /** The SIM seen last ("imsi") and the number bound to it ("mdn"), "" when unknown. */
    public Map<String, String> getLocalConfig(Context context) {
        SharedPreferences prefs = prefs(context);
        Map<String, String> config = new HashMap<String, String>();
        config.put("imsi", prefs.getString("imsi", ""));
        config.put("mdn", prefs.getString("mdn", ""));
        return config;
    }

    public void bindMdn(Context context, String mdn) {
        putValue(context, "mdn", mdn);
    }

    public void removeUser(Context context, User user) {
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.remove("user_" + user.getUser());
        if (user.getUser().equals(prefs(context).getString("lastUser", null))) {
            editor.remove("lastUser").remove("lastPassword");
        }
        editor.commit();
    }

    /** Empties the app's cache directory. */
    public void clearTempFiles(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    public void setHasMail(Context context, boolean hasMail) {
        putValue(context, "hasMail", hasMail);
    }

    /** The login typed in last: "InputMdn" and "InputPsw", null when none. */
    public Map<String, String> getInputCache(Context context) {
        SharedPreferences prefs = prefs(context);
        Map<String, String> cache = new HashMap<String, String>();
        cache.put("InputMdn", prefs.getString("InputMdn", null));
        cache.put("InputPsw", prefs.getString("InputPsw", null));
        return cache;
    }

    public void saveInputUser(Context context, String name, String password) {
        prefs(context).edit().putString("InputMdn", name).putString("InputPsw", password).commit();
    }

    public User getLastUser(Context context) {
        SharedPreferences prefs = prefs(context);
        String name = prefs.getString("lastUser", null);
        return name == null ? null : user(name, prefs.getString("lastPassword", null));
    }

    public boolean saveLastUser(Context context, User user) {
        return prefs(context).edit().putString("lastUser", user.getUser())
                .putString("lastPassword", user.getPassword()).commit();
    }

    public boolean saveMdnUser(Context context, User user) {
        return prefs(context).edit().putString("user_" + user.getUser(), user.getPassword()).commit();
    }

    public User getMdnUser(Context context, String mdn) {
        String password = prefs(context).getString("user_" + mdn, null);
        return password == null ? null : user(mdn, password);
    }

    private static User user(String name, String password) {
        User user = new User();
        user.setUser(name);
        user.setPassword(password);
        user.setDBName(name + "_preferences_storage");
        return user;
    }

    public void saveLoginForm(Context context, int loginForm) {
        putValue(context, "loginForm", loginForm);
    }

    public void setEnabled(Context context, boolean enabled) {
        putValue(context, "enabled", enabled);
    }

    /** Marks that the mail is to be synchronised (set when the push platform tells of new mail). */
    public void setSyncEnabled(Context context, boolean enabled) {
        putValue(context, "syncEnabled", enabled);
    }

    public void saveUserName(Context context, String name) {
        putValue(context, "userName", name);
    }

    /** A flag of the app. */
    public static void savePreference(Context context, String key, boolean value) {
        putValue(context, key, value);
    }

    /** The user logged in (the last one that did), null when none. */
    public User getLoginInfo(Context context) {
        return getLastUser(context);
    }

    /** The address book's sync: 0 never asked for, 1 running, 2 done, 3 waiting to run. */
    public int getSyncStatus(Context context) {
        return prefs(context).getInt("syncStatus", 0);
    }

    /** Stops a running or waiting sync of the address book: it counts as never asked for. */
    public void cancelSync(Context context) {
        putValue(context, "syncStatus", 0);
    }

    /**
     * Keeps the mail contacts in step with the phone's address book (ContacterSyncService), whose
     * contacts serve the mailboxes of every domain; a running sync goes on alone.
     */
    public static void sync(Context context, boolean start, String domain) {
        if (start) {
            ContacterSyncService.startSync(context);
        }
    }

    /** Forgets the address book's sync state. */
    public void clearSyncInfo(Context context) {
        prefs(context).edit().remove("syncStatus").commit();
    }
}
