/*
 * Mostly stateless helpers for the screens, plus two pieces of shared static state: the unread
 * count, which updateBadge stores before posting its event, and a lazily opened contact database
 * that getContactName queries. The address helpers build on each other: splitAddress gives the
 * local part and domain, and toAddressMapList and getDisplayName fall back to it when there is no
 * personal name. Many public methods only forward to another one, so changes in behaviour belong
 * in the method they forward to.
 */
package com.jalnovia.mail.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.db.ContactSchema;
import com.jalnovia.mail.business.data.db.WoMailDbHelper;
import com.melletix.k9.mail.Address;

import cn.wo.mail.framework.core.CoreApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

/**
 * Small helpers of the screens: sizes on screen, file sizes and icons, storage paths, mail
 * addresses and numbers, preferences, the unread count of the badge.
 */
public class ScreenUtil {
    private static final Pattern ADDRESS = Pattern.compile("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+");
    private static final Pattern ENCODED_WORD = Pattern.compile("=\\?[^?]+\\?[bBqQ]\\?[^?]*\\?=");
    /**
     * The last count given to setUnreadCount or updateBadge; it is kept in memory only, so it is 0
     * again in a new process until set.
     */
    private static int unreadCount;
    /**
     * A cached readable handle on the app's contact database, opened lazily by contactDatabase()
     * and opened again if it was closed.
     */
    private static SQLiteDatabase contactDatabase;

    // ---- ids ----

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    public static String createId() {
        return generateId();
    }

    public static String generateContactId() {
        return generateId();
    }

    // ---- screen ----

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 is 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    /**
     * The view's width, measured when it is not laid out yet.
     */
    public static int getViewWidth(ImageView view) {
        // A laid-out view returns its real width; 0 means it is not laid out yet, so the call
        // falls through to a measure pass.
        if (view.getWidth() > 0) return view.getWidth();
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static PopupMenu createPopupMenu(Context context, View anchor, int menuRes,
                                            PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu menu = new PopupMenu(context, anchor);
        menu.inflate(menuRes);
        menu.setOnMenuItemClickListener(listener);
        return menu;
    }

    // ---- files ----

    /**
     * "512B", "1.5K", "2.3M", "1.1G".
     */
    public static String formatSize(long size) {
        // Uses binary steps of 1024 with one decimal: 1023 gives 1023B, 1536 gives 1.5K, and 5 *
        // 1024 * 1024 gives 5.0M.
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.1fK", size / 1024f);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1fM", size / (1024f * 1024));
        return String.format(Locale.US, "%.1fG", size / (1024f * 1024 * 1024));
    }

    public static String formatFileSize(long size) {
        return formatSize(size);
    }

    private static boolean isPicture(String name) {
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".png") || lower.endsWith(".gif") || lower.endsWith(".jpeg")
                || lower.endsWith(".jpg") || lower.endsWith(".bmp");
    }

    /**
     * The icon of the file's type.
     */
    public static int getIconResource(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".7z")) return R.drawable.ic_attach_7z;
        // A name with no dot gets the generic file icon; a name with a dot but no listed extension
        // falls through to the unknown icon.
        if (!lower.contains(".")) return R.drawable.ic_attach_file;
        if (lower.endsWith(".ppt") || lower.endsWith(".pptx")) return R.drawable.ic_attach_ppt;
        if (lower.endsWith(".rar")) return R.drawable.ic_attach_rar;
        if (lower.endsWith(".zip")) return R.drawable.ic_attach_zip;
        if (lower.endsWith(".txt") || lower.endsWith(".log")) return R.drawable.ic_attach_txt;
        if (lower.endsWith(".doc") || lower.endsWith(".docx")) return R.drawable.ic_attach_word;
        if (lower.endsWith(".xls") || lower.endsWith(".xlsx")) return R.drawable.ic_attach_xls;
        // matches needs the whole name to fit, so the extension must come at the very end:
        // clip.mp4 is video, while clip.mp4.txt was already caught as text.
        if (lower.matches(".*\\.(avi|mp4|mkv|rmvb|rm)")) return R.drawable.ic_attach_video;
        if (lower.matches(".*\\.(mp3|ape|wav|wma|ogg)")) return R.drawable.ic_attach_music;
        if (isPicture(lower)) return R.drawable.ic_attach_pic;
        return R.drawable.ic_attach_unknow;
    }

    /**
     * The icon of the file's type, 0 for a picture, which is shown as a preview instead.
     */
    public static int getAttachmentIcon(String name) {
        // Passes the name as given, because isPicture lower-cases it itself; non-pictures get the
        // same icon as from getIconResource.
        return isPicture(name) ? 0 : getIconResource(name);
    }

    public static int getFileIconRes(String name) {
        return getAttachmentIcon(name);
    }

    public static String getMimeType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }

    /**
     * The directory (made when missing) and the file in it.
     */
    public static File buildFile(String dir, String name) {
        File directory = new File(dir);
        directory.mkdirs();
        return new File(directory, name);
    }

    public static File createFile(String dir, String name) {
        return buildFile(dir, name);
    }

    public static File getFile(String dir, String name) {
        return buildFile(dir, name);
    }

    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at the end of the stream; the stream is not closed here, so
        // the caller keeps ownership of it.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The removable card's root, null when none is mounted.
     */
    public static String getExternalSdCardPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return null;
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getPhoneStoragePath() {
        return Environment.getDataDirectory().getAbsolutePath();
    }

    // ---- device ----

    /**
     * "wifi", "mobile", or "none" (the same String objects every time).
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, reports none.
        if (info == null || !info.isConnected()) return "none";
        // Every connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean getBooleanPreference(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putPreference(Context context, String file, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following read sees the value.
        editor.putBoolean(key, value).apply();
    }

    // ---- the unread count of the inbox badge ----

    public static int getUnreadCount() {
        return unreadCount;
    }

    public static void setUnreadCount(int count) {
        unreadCount = count;
    }

    /** The inbox's new unread count; the main screen recounts the launcher badge from it (event 28165). */
    public static void updateBadge(int count) {
        // The count is stored before the event is posted, so whatever handles the event can read
        // the new value through getUnreadCount.
        setUnreadCount(count);
        com.jalnovia.mail.ui.common.ActivityStateRegistry.handlerRegistry.post(28165, 0);
    }

    // ---- numbers and addresses ----

    public static boolean isNumeric(String text) {
        // Null and empty text give false; \d+ accepts only the digits 0 to 9, so -5 and 1.5 also
        // fail.
        return text != null && text.matches("\\d+");
    }

    /**
     * A mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String text) {
        // True only when ValidationUtil.checkPhoneNumber returns 0; any other code counts as not a
        // mobile number.
        return ValidationUtil.checkPhoneNumber(text) == 0;
    }

    public static boolean isChinaMobileNumber(String text) {
        return isPhoneNumber(text);
    }

    /**
     * Any telephone number: digits, with an optional leading + and dashes or spaces.
     */
    public static boolean isValidPhone(String text) {
        // After an optional +, the text must be 3 to 20 characters of digits, spaces and dashes:
        // +86 10-1234 matches, while 12 and abc do not.
        return text != null && text.matches("\\+?[\\d -]{3,20}");
    }

    public static boolean isValidEmail(String text) {
        return ValidationUtil.isValidEmail(text);
    }

    /**
     * The mail addresses in the text, null when it has none.
     */
    public static String[] parseAddresses(String text) {
        if (text == null) return null;
        ArrayList<String> found = new ArrayList<String>();
        Matcher m = ADDRESS.matcher(text);
        while (m.find()) found.add(m.group());
        // No match gives null rather than an empty array, so callers must check for null.
        return found.isEmpty() ? null : found.toArray(new String[0]);
    }

    public static String[] parseEmailAddress(String text) {
        return parseAddresses(text);
    }

    public static String[] parseMailAddress(String text) {
        return parseAddresses(text);
    }

    /**
     * Local part and domain.
     */
    public static String[] splitAddress(String address) {
        int at = address.lastIndexOf('@');
        return at < 0 ? new String[]{address, ""} : new String[]{address.substring(0, at), address.substring(at + 1)};
    }

    public static String[] splitMail(String mail) {
        return splitAddress(mail);
    }

    /**
     * The names in a personal field made of MIME encoded words ("=?UTF-8?B?...?="), decoded.
     */
    public static ArrayList<String> parsePersonalNames(String personal) {
        ArrayList<String> names = new ArrayList<String>();
        Matcher m = ENCODED_WORD.matcher(personal);
        // Text between encoded words, such as plain names or separators, is skipped; only the
        // encoded words are returned.
        while (m.find()) {
            try {
                names.add(MimeUtility.decodeWord(m.group()));
            } catch (UnsupportedEncodingException | ParseException e) {
                // A word that cannot be decoded is kept in its raw encoded form instead of being
                // dropped.
                names.add(m.group());
            }
        }
        return names;
    }

    /**
     * The recipients as maps of "name" and "address". The name is the personal name; without one
     * it is the part before '@' in the single-mail form, and the whole address in the full list.
     * Null addresses give an empty list.
     */
    public static ArrayList<HashMap<String, String>> toAddressMapList(boolean single, Address[] addresses) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        if (addresses == null) return list;
        for (Address address : addresses) {
            // Null entries and entries without an address are skipped, so the list can be shorter
            // than the array.
            if (address == null || address.getAddress() == null) continue;
            HashMap<String, String> map = new HashMap<String, String>();
            String personal = address.getPersonal();
            String name = personal != null && personal.trim().length() > 0 ? personal.trim()
                    : single ? splitAddress(address.getAddress())[0] : address.getAddress();
            map.put("name", name);
            map.put("address", address.getAddress());
            list.add(map);
        }
        return list;
    }

    public static ArrayList<HashMap<String, String>> parseAddresses(boolean single, Address[] addresses) {
        return toAddressMapList(single, addresses);
    }

    public static ArrayList<HashMap<String, String>> checkAddresses(boolean single, Address[] addresses) {
        return toAddressMapList(single, addresses);
    }

    public static ArrayList<HashMap<String, String>> checkRecipients(boolean single, Address[] addresses) {
        return toAddressMapList(single, addresses);
    }

    /**
     * The name shown for "Name <address>" or a bare address: the name, else the part before '@'.
     */
    public static String getDisplayName(String fullName) {
        if (fullName == null || fullName.trim().length() == 0) return "";
        Address[] parsed = Address.parseUnencoded(fullName);
        if (parsed.length == 0) return fullName.trim();
        // When the text holds several addresses, only the first parsed one is used.
        String personal = parsed[0].getPersonal();
        if (personal != null && personal.trim().length() > 0) return personal.trim();
        return splitAddress(parsed[0].getAddress())[0];
    }

    /**
     * The name of the contact with this address in the app's contacts, null when there is none.
     */
    public static String getContactName(String address) {
        // Empty input, or no application instance to open the database with, returns null without
        // touching the database.
        if (address == null || address.length() == 0 || CoreApplication.getInstance() == null) return null;
        // Looks up by exact match on the MAIN_ACCOUT column; when several rows match, only the
        // first row's name is returned.
        Cursor c = contactDatabase().query(ContactSchema.TABLE_NAME, new String[]{ContactSchema.SHOW_NAME},
                ContactSchema.MAIN_ACCOUT + " = ?", new String[]{address}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            // The cursor is closed in finally so it is released even when reading fails; the
            // database itself stays open for later calls.
            c.close();
        }
    }

    /**
     * The name the app's contacts give the mail's address (from the folder's list), "" when none.
     */
    public static String getRemarkName(String folder, String address) {
        // The folder argument is not used; the name comes from getContactName alone.
        String name = getContactName(address);
        return name == null ? "" : name;
    }

    /**
     * synchronized so two threads cannot both open a helper; a handle found closed is replaced by
     * a new one.
     */
    private static synchronized SQLiteDatabase contactDatabase() {
        if (contactDatabase == null || !contactDatabase.isOpen()) {
            contactDatabase = new WoMailDbHelper(CoreApplication.getInstance()).getReadableDatabase();
        }
        return contactDatabase;
    }
}
