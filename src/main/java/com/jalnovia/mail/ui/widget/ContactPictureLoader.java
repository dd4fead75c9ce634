/*
 * Supplies round avatar backgrounds for contact views, keyed by an Address or a plain address
 * string. bindPicture tries the bitmap cache first, then a resource-id cache filled at
 * construction from the public email XML (provider id to drawable), and finally draws a coloured
 * circle with the contact's initial, which is also cached. A background task type can fetch a
 * contacts photo, scale it to photoSize and cache it. Views are tied to such tasks through an
 * AsyncDrawable background, so superseded loads can be cancelled and stale results dropped.
 */
package com.jalnovia.mail.ui.widget;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.PublicMail;
import com.melletix.k9.helper.Contacts;
import com.melletix.k9.helper.StringUtils;
import com.melletix.k9.mail.Address;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactPictureLoader {

    /**
     * Matches one ASCII letter or one digit from 1 to 9; 0 is outside the range, so for "0x" the
     * match is "x" and the initial is "X".
     */
    private static final Pattern latinPattern = Pattern.compile("[a-zA-Z1-9]");

    /**
     * Matches a run of CJK unified ideographs in the range U+4E00 to U+9FA5.
     */
    private static final Pattern chinesePattern = Pattern.compile("[\\u4e00-\\u9fa5]+");

    /**
     * Keyed by the holder object itself, an Address or a String, so hits depend on that type's
     * equals and hashCode; weighted in bytes by BitmapLruCache.
     */
    private final LruCache<Object, Bitmap> bitmapCache;

    /**
     * Maps provider ids from the public email XML to drawable resource ids; with no sizeOf
     * override, the limit is 1024 entries.
     */
    private final LruCache<String, Integer> resIdCache = new LruCache<String, Integer>(1024);

    private ContentResolver contentResolver;

    private Resources resources;

    private Contacts contacts;

    /**
     * Avatar edge length in pixels, 52 dp scaled by the display density.
     */
    private int photoSize;

    /**
     * Fill palette for default avatars, indexed by the holder's hash when no fixed colour was
     * given.
     */
    private static final int colors[] = new int[] {
            -11879495, -2386467, -18355, -4531380, -27571,
            -9711201, -9359, -11701797, -21307, -7048741,
            -11683621
    };

    /**
     * Fixed avatar fill colour; 0 means pick from the palette per holder.
     */
    private int color;

    public ContactPictureLoader(Context context, int color) {
        // Resolver, resources and contacts helper all come from the application context rather
        // than the context passed in.
        Context appContext = context.getApplicationContext();

        contentResolver = appContext.getContentResolver();
        resources = appContext.getResources();
        contacts = Contacts.getInstance(appContext);

        // A density of 2.0 gives 104 px.
        photoSize = (int)(52 * resources.getDisplayMetrics().density);
        this.color = color;

        ActivityManager am = (ActivityManager)appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is in megabytes, so it is converted to bytes to match the byte weights
        // BitmapLruCache assigns.
        int memClass = am.getMemoryClass() * 1024 * 1024;

        // A sixteenth of the per-app heap: a memory class of 64 gives 67108864 / 16 = 4194304
        // bytes of bitmaps.
        bitmapCache = new BitmapLruCache(this, (memClass / 16));

        // Fills resIdCache before any bind, so provider icons are found from the first call on.
        init(appContext);

    }

    private void init(Context context) {
        loadPublicEmails(context);
    }

    /**
     * Sets contactPic's background on the calling thread and starts no task. A cached bitmap wins.
     * Otherwise, if shouldReload allows it, provider icons are tried and a default avatar is drawn
     * as a last resort.
     */
    public void bindPicture(Object holder, View contactPic) {
        Bitmap bitmap = getCachedBitmap(holder);
        if (bitmap != null) {
            contactPic.setBackgroundDrawable(new BitmapDrawable(bitmap));
            return;
        }
        else {
            if (shouldReload(holder, contactPic)) {
                String emailAddress = null;

                // For an Address, the first key is its hostname, then its personal name, then the
                // empty string; a String holder is used as it is.
                if (holder instanceof Address) {
                    if (((Address)holder).getHostname() != null) {
                        emailAddress = ((Address)holder).getHostname();
                    } else if (((Address)holder).getPersonal() != null) {
                        emailAddress = ((Address)holder).getPersonal();
                    } else {
                        emailAddress = "";
                    }
                }
                else {
                    emailAddress = (String)holder;
                }
                // resIdCache keys are provider ids from the XML, so a hostname equal to an id
                // picks that provider's icon.
                Integer resId = getCachedResId(emailAddress);
                if (resId != null) {
                    contactPic.setBackgroundResource(resId);
                    return;
                }

                if (holder instanceof Address) {
                    // The second lookup for an Address uses its full address string.
                    resId = getCachedResId(((Address)holder).getAddress());
                }
                else {
                    resId = getCachedResId(emailAddress);
                }

                if (resId != null) {
                    contactPic.setBackgroundResource(resId);
                    return;
                }

                // createDefaultPicture also puts the bitmap into bitmapCache, so the next bind for
                // this holder returns at the first check.
                contactPic.setBackgroundDrawable(new BitmapDrawable(createDefaultPicture(holder)));
            }
        }
    }

    /**
     * @return color associated with contact
     */
    private int getColor(Object holder) {
        // Any non-zero colour from the constructor overrides the palette for every holder.
        if (this.color != 0) {
            return this.color;
        }
        // Equal holders get the same colour: a hash of 25 picks colors[25 % 11], that is
        // colors[3].
        int random = holder.hashCode();
        return colors[Math.abs(random) % colors.length];
    }

    private String getInitial(Object holder) {
        String value = null;
        if (holder instanceof Address) {
            String personal = ((Address)holder).getPersonal();
            // The personal name is preferred, with the address as the fallback.
            if (personal != null) {
                value = personal;
            }
            else {
                value = ((Address)holder).getAddress();
            }
            if (personal != null) {
                Log.i("ContactPictureLoader", "value of personal is:" + personal);
            }
        }
        else {
            value = (String)holder;
        }

        // Reversing first makes find return the last CJK run in value. The last character of that
        // reversed match is the run's first character in the original order: for "ab" followed by
        // ideographs P and Q, the match is "QP" and the initial is P.
        Matcher matcher = chinesePattern.matcher(reverse2(value));
       
        String initial = null;
        if (matcher.find()) {
            initial = matcher.group();
            Log.e("ContactPictureLoader", "match chinese pattern matcher ,first letter is:" + matcher.group(0));
            initial = (StringUtils.isNullOrEmpty(initial)) ? "?" : initial.substring(initial.length() - 1, initial.length());
        }
        else {

            // With no ideograph present, the first ASCII letter or nonzero digit is upper-cased:
            // for "mail2x" the match is "m", giving "M".
            Matcher matcherLatin = latinPattern.matcher(value);
            if (matcherLatin.find()) {
                initial = matcherLatin.group(0).toUpperCase(Locale.US);
            }
            else {
                initial = null;
            }
            // "?" is used when nothing matches.
            initial = (StringUtils.isNullOrEmpty(initial)) ? "?" : initial.substring(0, 1);
        }

        return initial;
    }

    /**
     * Used above so that the CJK match scans from the end of the original string.
     */
    public static String reverse2(String s) {
        return new StringBuffer(s).reverse().toString();

    }

    private Bitmap createDefaultPicture(Object holder) {
        // The size is recomputed from the current density on every call.
        photoSize = (int)(52 * resources.getDisplayMetrics().density);
        Bitmap mBitmap = Bitmap.createBitmap(photoSize, photoSize, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);
        // A transparent fill leaves only the circle opaque, with clear corners.
        mBitmap.eraseColor(Color.TRANSPARENT);

        String initial = getInitial(holder);

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getColor(holder));

        RectF mImageBountds = new RectF();
        mImageBountds.left = 0;
        mImageBountds.top = 0;
        mImageBountds.right = photoSize;
        mImageBountds.bottom = photoSize;
        // The oval fills the square bounds, so it is a full circle of diameter photoSize.
        mCanvas.drawOval(mImageBountds, mPaint);

        // init font and color
        mPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
        // The text height is half the avatar, e.g. 52 px for a 104 px picture.
        mPaint.setTextSize(mImageBountds.height() * 1.0f / 2.0f);
        mPaint.measureText(initial);

        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();

        Log.e("", "" + fontMetrics.toString());

        // Centres the text box vertically and converts to a baseline: for a 104 px square with
        // font top -50 and bottom 10, y = (104 - 10 - 50) / 2 + 50 = 72.
        int y = (int)(mImageBountds.top + (mImageBountds.bottom - mImageBountds.top
                - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top);

        // Centre alignment makes centerX the horizontal middle of the glyph rather than its left
        // edge.
        mPaint.setTextAlign(Paint.Align.CENTER);
        mCanvas.drawText(initial, mImageBountds.centerX(), y, mPaint);

        // Cached before returning, so both bindPicture and the photo task path reuse this bitmap.
        cacheBitmap(holder, mBitmap);

        return mBitmap;
    }

    /**
     * Put a bitmap into the cache
     */
    private void cacheBitmap(Object holder, Bitmap bitmap) {
        // Put only when absent: the first bitmap stored for a holder stays until evicted, even if
        // a later call passes another.
        Bitmap ret = getCachedBitmap(holder);
        if (ret == null) {
            bitmapCache.put(holder, bitmap);
        }

    }

    /**
     * Get a bitmap from the cache.
     */
    private Bitmap getCachedBitmap(Object holder) {
        return bitmapCache.get(holder);
    }

    private void cacheResId(String address, Integer resId) {
        Integer id = getCachedResId(address);
        // The first id stored for an address wins, so a repeated id in the XML keeps the earlier
        // drawable.
        if (id == null) {
            resIdCache.put(address, resId);
        }
    }

    private Integer getCachedResId(String address) {
        return resIdCache.get(address);
    }

    private boolean shouldReload(Object target, View imageView) {
        // Finds the task, if any, that is attached to the view through an AsyncDrawable
        // background.
        ContactPictureTask contactPictureTask = getBitmapTask(imageView);

        // With no attached task or a null target, a load is allowed.
        if (contactPictureTask != null && target != null) {
            if (target instanceof Address) {
                // The view is already loading this same holder, so no new load is needed.
                if (target.equals(contactPictureTask.getAddress2())) {
                    return false;
                }

                // Cancel previous task
                contactPictureTask.cancel(true);
            }
            else {
                // A String target is compared to the task's holder with String.equals, so a task
                // holding an Address never matches here.
                if (((String)target).equals((contactPictureTask.getAddress2()))) {
                    return false;
                }

                // Cancel previous task
                contactPictureTask.cancel(true);
            }

        }

        return true;
    }

    /**
     * Loads one holder's picture off the UI thread and applies it on the UI thread, only if the
     * target view still belongs to this task.
     */
    private class ContactPictureTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Weak, so a pending load does not keep a discarded view alive.
         */
        private WeakReference<CheckBox> viewRef;

        ContactPictureLoader loader;

        /**
         * The holder being loaded; shouldReload compares it to detect a rebind to another contact.
         */
        private Object address;

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadPhoto(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        public Object getAddress2() {
            return address;
        }

        /**
         * Looks up the contact's photo by email address, scales it, and otherwise falls back to
         * the initial avatar. The result is cached in either case.
         */
        protected Bitmap loadPhoto(Void... params) {

            String addressSlug = null;

            if (address instanceof Address) {
                addressSlug = ((Address)address).getAddress();
            }
            else {
                addressSlug = (String)address;
            }

            Bitmap bitmap = null;
            // The lookup uses the email address string, never the personal name.
            Uri uri = loader.contacts.getPhotoUri(addressSlug);

            if (uri != null) {
                try {
                    InputStream input = loader.contentResolver.openInputStream(uri);
                    if (input != null) {
                        try {
                            bitmap = BitmapFactory.decodeStream(input);
                            if (bitmap != null) {
                                Bitmap b = bitmap;
                                // Scales to a photoSize square regardless of aspect ratio, with
                                // filtering.
                                bitmap = Bitmap.createScaledBitmap(bitmap, loader.photoSize, loader.photoSize,
                                        true);
                                // createScaledBitmap can return its source unchanged when the size
                                // already matches, so only a distinct source is recycled.
                                if (b != bitmap) {
                                    b.recycle();
                                }
                            }
                        } finally {
                            // The stream is closed even when decoding throws; errors on close are
                            // ignored.
                            try {
                                input.close();
                            } catch (IOException ignore) {
                                /* ignore */
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    /* ignore */
                }
            }

            // No URI, a missing file or an undecodable stream all lead to the initial avatar.
            if (bitmap == null) {
                bitmap = loader.createDefaultPicture(address);
            }
            // cacheBitmap only adds when absent, so a bitmap already cached by
            // createDefaultPicture stays.
            loader.cacheBitmap(address, bitmap);

            return bitmap;
        }

        protected void showBitmap(Bitmap bitmap) {
            if (viewRef != null) {
                CheckBox imageView = viewRef.get();
                if (imageView != null) {
                    ContactPictureTask bitmapWorkerTask = loader.getBitmapTask(imageView);
                    // A view rebound to another holder carries a different task, so this result is
                    // dropped instead of overwriting the newer picture.
                    if (this == bitmapWorkerTask) {
                        Drawable drawable = new BitmapDrawable(bitmap);
                        imageView.setBackgroundDrawable(drawable);
                    }
                }
            }
        }
    }

    /**
     * Background type that lets getBitmapTask find the task loading a view's picture; the weak
     * reference lets a finished task be collected.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private WeakReference<ContactPictureTask> taskRef;

        public ContactPictureTask getTask() {
            return taskRef.get();
        }

    }

    /**
     * Returns null for a null view, a background of any other type, or a task already collected.
     */
    private ContactPictureTask getBitmapTask(View imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getBackground();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable)drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    /**
     * Load the set of known public email providers from 'res/xml/public_emails.xml'.
     */
    private void loadPublicEmails(Context context) {
        XmlResourceParser xml = null;
        try {
            xml = context.getResources().getXml(R.xml.public_emails);
            PublicMail publicMail = null;
            // Reads parser events until END_DOCUMENT; publicMail holds the entry whose tags are
            // being read.
            while (true) {
                int xmlEventType = xml.next();
                if (xmlEventType == XmlResourceParser.END_DOCUMENT) {
                    break;
                }
                if (xmlEventType == XmlResourceParser.START_TAG && "publicemail".equals(xml.getName())) {
                    publicMail = new PublicMail();
                    publicMail.setId(readAttribute(xml, "id", context));
                    publicMail.setName(readAttribute(xml, "name", context));
                    publicMail.setAddress(readAttribute(xml, "address", context));

                    String src = readAttribute(xml, "src", context);

                    int srcResId = 0;
                    try {
                        // The src attribute names a field of R.drawable; reflection reads its int
                        // id, and any failure, such as an unknown name, leaves 0.
                        Field field = R.drawable.class.getDeclaredField(src);
                        srcResId = Integer.parseInt(field.get(null).toString());
                    } catch (Exception e) {
                        // ignore
                    }

                    publicMail.setSrc(srcResId);

                } else if (xmlEventType == XmlResourceParser.START_TAG && "category".equals(xml.getName()) && publicMail != null) {
                    // A category tag fills the current entry; a non-numeric id throws, and the
                    // outer catch then ends the whole parse.
                    publicMail.setCategoryId(Long.parseLong(readAttribute(xml, "id", context)));
                    publicMail.setCategoryName(readAttribute(xml, "name", context));
                }else if (xmlEventType == XmlResourceParser.END_TAG && "publicemail".equals(xml.getName())
                        && publicMail != null && publicMail.getSrc()!=0) {
                    // Entries are cached only at their end tag and only with a resolved drawable,
                    // keyed by the id attribute.
                    cacheResId(publicMail.getId(), publicMail.getSrc());
                }
            }
        } catch (Exception e) {
            // Entries cached before an error stay in resIdCache.
            Log.e("k9", "Error while trying to load provider settings.", e);
        } finally {
            if (xml != null) {
                // The parser is closed on both normal end and error.
                xml.close();
            }
        }

    }

    /**
     * Get an attribute if it exists or null otherwise.
     */
    private String readAttribute(XmlResourceParser xml, String attribute, Context context) {
        // An attribute that references a string resource resolves to that string; otherwise the
        // raw text is returned, or null when the attribute is absent.
        int resId = xml.getAttributeResourceValue(null, attribute, 0);

        if (resId != 0) {
            return context.getString(resId);
        }

        return xml.getAttributeValue(null, attribute);
    }

}
