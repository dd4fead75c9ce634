/*
 * Receives results from loaders that fetch attachment content for the compose screen.
 * onCreateLoader builds a loader from the attachment in the bundle. When loading finishes,
 * handleLoadedAttachment finds the row view by loader id, marks it loaded or drops it, tells the
 * activity, and destroys the loader.
 */
package com.jalnovia.mail.ui.sendmail;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;

import com.jalnovia.task.R;
import com.melletix.k9.activity.loader.AttachmentContentLoader;
import com.melletix.k9.activity.misc.Attachment;

class AttachmentContentLoaderCallbacks implements LoaderManager.LoaderCallbacks<Attachment> {
    private final SendMailActivity activity;


    AttachmentContentLoaderCallbacks(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadFinished(Loader<Attachment> loader, Attachment attachment) {
        handleLoadedAttachment(loader, attachment);
    }

    @Override
    public Loader<Attachment> onCreateLoader(int id, Bundle args) {
        // The args bundle must hold a parcelable under the key "attachment". The loader id chosen
        // by the caller is what later links the result to its view.
        Attachment attachment = args.getParcelable("attachment");
        return new AttachmentContentLoader(activity, attachment);
    }

    public void handleLoadedAttachment(Loader<Attachment> loader, Attachment attachment) {
        int id = loader.getId();
        View attachView = activity.findAttachmentView(id);

        if (attachView != null) {
            // Only a COMPLETE load keeps the row, storing the attachment as the view's tag and
            // hiding its spinner; any other state removes the row from the shared container.
            if (attachment.state == Attachment.LoadingState.COMPLETE) {
                attachView.setTag(attachment);
                View progressBar = attachView.findViewById(R.id.progressBar);
                progressBar.setVisibility(View.GONE);
            } else {
                SendMailActivity.attachmentContainer.removeView(attachView);
            }
        }

        activity.notifyAttachmentLoaded();
        // Destroying the loader by id ends its callbacks, so the same result is not handled twice.
        activity.getLoaderManager().destroyLoader(id);
    }

    @Override
    public void onLoaderReset(Loader<Attachment> loader) {
        activity.notifyAttachmentLoaded();
    }
}
