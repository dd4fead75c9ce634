/*
 * Loader callbacks that turn an attachment passed in a Bundle into a filled-in attachment row.
 * onCreateLoader counts the attachment as pending and starts an AttachmentInfoLoader for it. When
 * loading finishes, bindAttachment finds the row whose view id equals the loader id, fills in its
 * icon, name and size, registers the attachment with the activity and destroys the loader. If no
 * row is found, or the loader is reset, the activity is told the attachment has loaded instead.
 */
package com.jalnovia.mail.ui.sendmail;

import android.app.LoaderManager;
import android.content.Loader;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.melletix.k9.activity.loader.AttachmentInfoLoader;
import com.melletix.k9.activity.misc.Attachment;
import com.melletix.k9.mail.internet.MimeUtility;

class AttachmentLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final SendMailActivity activity;

    AttachmentLoaderCallbacks(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        bindAttachment(loader, (Attachment) o);
    }

    @Override
    public Loader<Attachment> onCreateLoader(int id, Bundle args) {
        // The pending count rises once for each loader created, and the Bundle must carry the
        // Attachment under the key "attachment".
        activity.incrementPendingAttachments();
        Attachment attachment = args.getParcelable("attachment");
        return new AttachmentInfoLoader(activity, attachment);
    }

    public void bindAttachment(Loader<Attachment> loader, Attachment attachment) {
        // The loader id doubles as the attachment row's view id, so loaders have to be started
        // with the id of their row.
        int viewId = loader.getId();
        View attachmentView = activity.findAttachmentView(viewId);
        if (attachmentView != null) {
            attachmentView.setTag(attachment);
            ImageView iconView = (ImageView) attachmentView.findViewById(R.id.attachment_image);
            TextView nameView = (TextView) attachmentView.findViewById(com.jalnovia.task.R.id.attachment_name);
            TextView sizeView = (TextView) attachmentView.findViewById(R.id.attachment_size);
            String name = MimeUtility.unfoldAndDecode(attachment.name);
            if (ScreenUtil.getAttachmentIcon(name) == 0) {
                // no icon for this type, show a downsampled preview of the file
                AssetFileDescriptor fd = null;
                try {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // A sample size of 4 decodes a quarter of the width and height, so a 4000x3000
                    // image becomes 1000x750, about a sixteenth of the pixels.
                    opt.inSampleSize = 4;
                    fd = activity.context.getContentResolver()
                            .openAssetFileDescriptor(attachment.uri, "r");
                    Bitmap bitmap = BitmapFactory.decodeFileDescriptor(
                            fd.getFileDescriptor(), null, opt);
                    iconView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fd != null) {
                        try {
                            fd.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                int resourceId = ScreenUtil.getAttachmentIcon(name);
                iconView.setImageResource(resourceId);
            }
            nameView.setText(name);
            // Only a non-null name produces a statistics event carrying its suffix.
            if (name != null) {
                String suffix = activity.getDomainSuffix(name);
                StatisticsHelper.recordSimpleEvent(activity.context,
                        "choose_atta", suffix);
            }
            sizeView.setText(ScreenUtil.formatFileSize(attachment.size));
            // The pre-increment stores the counter's new value, so two binds in a row get
            // consecutive ids such as 3 and 4.
            attachment.loaderId = ++activity.loaderCounter;
            // A duplicate's row is removed from the shared container, yet addAttachmentView still
            // runs for it below.
            if (activity.isDuplicateAttachment(attachment)) {
                SendMailActivity.attachmentContainer.removeView(attachmentView);
            }

            activity.addAttachmentView(attachment);

        } else {
            activity.notifyAttachmentLoaded();
        }
        // Destroying the loader in both branches stops it from delivering its result a second
        // time.
        LoaderManager devaultLoaderManager = activity.getLoaderManager();
        devaultLoaderManager.destroyLoader(viewId);
    }

    @Override
    public void onLoaderReset(Loader loader) {

        activity.notifyAttachmentLoaded();

    }
}
