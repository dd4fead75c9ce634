package com.jalnovia.mail.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.PopupMenu;
import android.view.inputmethod.InputMethodManager;

import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.entity.ContactEntity;
import com.jalnovia.mail.entity.MailContactEntity;
import com.valvalio.openplatform.listener.WoPushPlatformManager;
import com.valvalio.openplatform.service.ControlParamService;
import com.valvalio.openplatform.service.ServiceFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The legacy screens' small helpers: the package's version and channel, the screen's size, the
 * soft keyboard, the network, the cache, and the letter bar's index of a contact list.
 */
public class AppUtil {
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The package's version name, "" when it has none. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The channel of the build (the manifest's CHANNEL meta-data), "" without one. */
    public static String getChannelCode(Context context) {
        try {
            String channel = StatisticsHelper.getChannelName();
            return channel == null ? "" : channel;
        } catch (Exception e) {
            return "";
        }
    }

    /** A mail address: name@domain.tld. */
    public static boolean isValidAccount(String account) {
        return account != null && ACCOUNT.matcher(account).matches();
    }

    /** Empties the app's cache directory. */
    public static void clearCache(Context context) {
        ContactSyncUtil.getInstance().clearTempFiles(context);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** A popup menu of the menu resource, anchored at the view, telling the listener of a pick. */
    public static PopupMenu createPopupMenu(Context context, View anchor, int menuRes,
            PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu menu = new PopupMenu(context, anchor);
        menu.inflate(menuRes);
        menu.setOnMenuItemClickListener(listener);
        return menu;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static byte[] readInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** "wifi", "mobile", or "" without a network. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * Binds the phone number to this device on the push platform (com.valvalio.openplatform) and
     * starts the platform's service.
     */
    public static void bindMdn(Context context, String mdn) {
        WoPushPlatformManager.getInstance(context, mdn, context.getApplicationInfo().icon).start();
    }

    /** Unbinds the device's phone number on the push platform. */
    public static void unbindMdn(final Context context) {
        new ControlParamService(context).savePhoneNumber("", false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServiceFactory.getServerService(context).updateClientIdAndPhoneNumber(false);
            }
        }).start();
    }

    /** Forgets the users that logged in and the SIM's number. */
    public static void clearUserInfo(Context context) {
        ContactSyncUtil.getInstance().clearAppData(context);
    }

    /** Where each first letter starts in the mail contacts (see alphaIndexer). */
    public static HashMap<String, Integer> getMailAlphaIndexer(List<MailContactEntity> contacts) {
        List<String> letters = new ArrayList<String>();
        for (int i = 0; contacts != null && i < contacts.size(); i++) {
            letters.add(contacts.get(i).getFirstLetter());
        }
        return alphaIndexer(letters);
    }

    /** Where each first letter starts in the phone contacts (see alphaIndexer). */
    public static HashMap<String, Integer> getPhoneAlphaIndexer(List<ContactEntity> contacts) {
        List<String> letters = new ArrayList<String>();
        for (int i = 0; contacts != null && i < contacts.size(); i++) {
            letters.add(contacts.get(i).getFirstLetter());
        }
        return alphaIndexer(letters);
    }

    /** Each letter (upper case; "#" for any but A to Z) to the first position it is found at. */
    private static HashMap<String, Integer> alphaIndexer(List<String> firstLetters) {
        HashMap<String, Integer> indexer = new HashMap<String, Integer>();
        for (int i = 0; i < firstLetters.size(); i++) {
            String letter = firstLetters.get(i) == null ? "" : firstLetters.get(i).toUpperCase(Locale.US);
            if (!letter.matches("[A-Z]")) {
                letter = "#";
            }
            if (!indexer.containsKey(letter)) {
                indexer.put(letter, i);
            }
        }
        return indexer;
    }
}
