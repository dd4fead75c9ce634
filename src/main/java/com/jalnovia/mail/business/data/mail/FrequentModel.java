package com.jalnovia.mail.business.data.mail;

import java.io.Serializable;

/**
 * One choice of the mail check interval: its label, minutes and whether it is the chosen one.
 */
public class FrequentModel implements Serializable {
    private static final long serialVersionUID = 2760542125461021723L;
    private String title;
    private int interval;
    private boolean checked;

    public FrequentModel(String title, int interval, boolean checked) {
        this.title = title;
        this.interval = interval;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
