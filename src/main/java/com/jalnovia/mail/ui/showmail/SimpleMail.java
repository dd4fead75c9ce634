/*
 * Display model for one mail in a list, extending MimeMessage with plain fields for sender,
 * recipients, times, flags, bodies and a quick-reply draft. Apart from getMailMessageId and
 * compareTo, the methods only store and return fields, and none keeps the several recipient forms
 * in step with each other. getUid, setUid, getMessageId and setMessageId are overridden to use
 * this class's own fields. compareTo orders mails by sendTime with the newest first.
 */
package com.jalnovia.mail.ui.showmail;

import android.text.TextUtils;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.internet.MimeMessage;

import java.util.ArrayList;
import java.util.List;

public class SimpleMail extends MimeMessage implements Comparable {

    /**
     * uid, folderName and accountUuid are public and are read directly by getMailMessageId; their
     * getters and setters touch the same fields.
     */
    public String uid;
    public String folderName;
    public String accountUuid;
    /** The sender's remark name, shown in place of the sender when set. */
    public String nickName;

    /**
     * Recipients can be held in three independent forms: these string lists, the single strings
     * toAddreass and ccAddress, and the Address arrays below.
     */
    private List<String> mailCcAddrs;
    private ArrayList<String> mailToAddrs;
    private String name;
    private String address;
    private String time;
    private String toAddreass;
    private String ccAddress;
    private long sendTime;
    private String messageId;
    private String simpleBody;
    private String totalTime;

    /**
     * 邮件标记
     */
    private boolean isFlag;
    /**
     * 是否已读
     */
    private boolean isRead;
    /**
     * 是否加载附件
     */
    private boolean isLoadAttach = false;
    private boolean hasAttachment;
    /**
     * Defaults to 1 until setShowType changes it.
     */
    private int showType = 1;

    /**
     * Starts as an empty string rather than null, as quickText does.
     */
    private String totalBody = "";

    private String quickText = "";

    public String getQuickText() {
        return quickText;
    }

    public void setQuickText(String quickText) {
        this.quickText = quickText;
    }

    private Address[] ccAddresses;

    private Address[] toAddresses;

    /**
     * Returns accountUuid, '&' and uid, e.g. "acc1&42". folderName is not part of the key but must
     * also be non-empty; if any of the three is null or empty, the result is an empty string.
     */
    public String getMailMessageId() {
        StringBuilder mailMsgId = new StringBuilder();
        if (!TextUtils.isEmpty(accountUuid) && !TextUtils.isEmpty(folderName)
                && !TextUtils.isEmpty(uid)) {
            mailMsgId.append(accountUuid).append("&").append(uid);
        }
        return mailMsgId.toString();
    }

    public List<String> getMailCcAddrs() {
        return mailCcAddrs;
    }

    public void setMailCcAddrs(List<String> mailCcAddrs) {
        this.mailCcAddrs = mailCcAddrs;
    }

    public ArrayList<String> getMailToAddrs() {
        return mailToAddrs;
    }

    public void setMailToAddrs(ArrayList<String> mailToAddrs) {
        this.mailToAddrs = mailToAddrs;
    }

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
    
    /**
     * Overridden to read and write only the public uid field, as getMessageId and setMessageId do
     * with messageId.
     */
    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSimpleBody() {
        return simpleBody;
    }

    public void setSimpleBody(String simpleBody) {
        this.simpleBody = simpleBody;
    }

    public long getSendTime() {
        return sendTime;
    }

    /**
     * The Long overload unboxes its argument, so null throws NullPointerException; a primitive
     * argument selects setSendTime(long) instead.
     */
    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean isFlag) {
        this.isFlag = isFlag;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getToAddreass() {
        return toAddreass;
    }

    public void setToAddreass(String toAddreass) {
        this.toAddreass = toAddreass;
    }

    public String getCcAddress() {
        return ccAddress;
    }

    public void setCcAddress(String ccAddress) {
        this.ccAddress = ccAddress;
    }

    public int getShowType() {
        return showType;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTotalBody() {
        return totalBody;
    }

    public void setTotalBody(String totalBody) {
        this.totalBody = totalBody;
    }

    public Address[] getCcAddresses() {
        return ccAddresses;
    }

    public void setCcAddresses(Address[] ccAddresses) {
        this.ccAddresses = ccAddresses;
    }

    public Address[] getToAddresses() {
        return toAddresses;
    }

    public void setToAddresses(Address[] toAddresses) {
        this.toAddresses = toAddresses;
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public boolean isHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public boolean isLoadAttach() {
        return isLoadAttach;
    }

    public void setLoadAttach(boolean isLoadAttach) {
        this.isLoadAttach = isLoadAttach;
    }

    /**
     * Orders by sendTime, newest first. The difference is taken in double, so a gap beyond the
     * long range cannot wrap its sign. Example: this at 2000 and another at 1000 gives -1, equal
     * times give 0, and an older this gives 1. A non-SimpleMail argument throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        int compare = 1;
        SimpleMail tag = (SimpleMail) another;
        double interval = (double) this.getSendTime() - tag.getSendTime();
        if (interval > 0) {
            compare = -1;
        } else if (interval == 0) {
            compare = 0;
        }
        return compare;
    }
}
