/*
 * Callbacks for attachment loading, subject icon visibility, hiding every mail and keyboard
 * changes; none return a value.
 */
package com.jalnovia.mail.ui.showmail;

public interface OnMailLoadAttachListener {

    public abstract void onMailLoadAttach(SimpleMail mail);
    public abstract void onMailSubjectFlagChange(boolean isShowIcon);
    public abstract void onAllMailHide();
    public abstract void onKeyboardChange();
    
}
