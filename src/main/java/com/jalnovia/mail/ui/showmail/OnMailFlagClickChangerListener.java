/*
 * Callbacks through which a mail list reports changes to a list of mails, single-item actions with
 * their view holder, and quick-reply text.
 */
package com.jalnovia.mail.ui.showmail;

import java.util.List;

public interface OnMailFlagClickChangerListener {

    public abstract void onMailFlagClickChanged(List<SimpleMail> mailList);
    
    public abstract void onMailSingleItemAtSecondThird(SimpleMail mail,SimpleMailAdapter.ViewHolder holder,int position);
    
    //显示或隐藏全文
    public abstract void onShowText();
    
    public abstract void onMailQuickReplay(String str,SimpleMail mail);
}
