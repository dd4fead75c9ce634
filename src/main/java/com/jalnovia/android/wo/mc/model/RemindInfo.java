/*
 * Mutable holder for the last caller, the last call date, a message count, the last voice URL and
 * a person count. Only setTotalPersonSize returns this, so it alone can be chained.
 */
package com.jalnovia.android.wo.mc.model;

import java.util.Date;

public class RemindInfo {

    private String lastCallFrom;

    /**
     * Stored and returned as the same Date reference, so a caller who changes the object also
     * changes the value held here.
     */
    private Date lastCalledDate;

    private int totalMessageSize;

    private String lastVoiceUrl;

    //总留言人数
    private int totalPersonSize;

    public int getTotalPersonSize() {
        return totalPersonSize;
    }

    public RemindInfo setTotalPersonSize(int totalPersonSize) {
        this.totalPersonSize = totalPersonSize;
        return this;
    }

    public String getLastCallFrom() {
        return lastCallFrom;
    }

    public void setLastCallFrom(String lastCallFrom) {
        this.lastCallFrom = lastCallFrom;
    }

    public Date getLastCalledDate() {
        return lastCalledDate;
    }

    public void setLastCalledDate(Date lastCalledDate) {
        this.lastCalledDate = lastCalledDate;
    }

    public int getTotalMessageSize() {
        return totalMessageSize;
    }

    public void setTotalMessageSize(int totalMessageSize) {
        this.totalMessageSize = totalMessageSize;
    }

    public String getLastVoiceUrl() {
        return lastVoiceUrl;
    }

    public void setLastVoiceUrl(String lastVoiceUrl) {
        this.lastVoiceUrl = lastVoiceUrl;
    }
}
