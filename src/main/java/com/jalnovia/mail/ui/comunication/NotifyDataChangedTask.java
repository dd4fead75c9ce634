/*
 * Runnable that tells the adapter held by the folder handler's adapterRef to redraw; it needs
 * adapterRef and its adapter to be non-null.
 */
package com.jalnovia.mail.ui.comunication;

class NotifyDataChangedTask implements Runnable {
    final FolderSyncController.FolderHandler owner;

    NotifyDataChangedTask(final FolderSyncController.FolderHandler owner) {
        super();
        this.owner = owner;
    }


    @Override
    public void run() {
        owner.adapterRef.get().notifyDataSetChanged();
    }

}
