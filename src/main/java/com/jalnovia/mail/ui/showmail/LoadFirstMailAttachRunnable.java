/*
 * Posted with a delay from getView; asks the attachments listener to load the first mail of the
 * list.
 */
package com.jalnovia.mail.ui.showmail;

class LoadFirstMailAttachRunnable implements Runnable
{

    LoadFirstMailAttachRunnable(SimpleMailAdapter adapter)
    {
    	this.adapter=adapter;
    }

    @Override
    public void run()
    {
        adapter.mAttachmentsListener.mailLoadingAttach(adapter.mLists.get(0));
    }

    final SimpleMailAdapter adapter;
}
