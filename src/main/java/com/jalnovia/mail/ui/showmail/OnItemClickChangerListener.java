/*
 * Callback handing an implementer a SimpleMail and its list position.
 */
package com.jalnovia.mail.ui.showmail;

public interface OnItemClickChangerListener {
    
    public abstract void onItemClickChanged(SimpleMail mail,int position);
}
