/*
 * Holds a nickname exposed to Gson and a listener that is not exposed, so only the nickname takes
 * part in JSON mapping.
 */
package com.jalnovia.mail.business.data.collect;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NickName implements Serializable {
    private static final long serialVersionUID = -5024077653047876113L;
    @Expose
    private String nickname;
    private NickNameListener listener;

    public String getNickname() {
        return nickname;
    }

    public NickNameListener getListener() {
        return listener;
    }

    public void setListener(NickNameListener listener) {
        this.listener = listener;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        return "NickName [nickname=" + nickname + "]";
    }

    /**
     * Callback that receives a phone number with OK (1) or FAIL (2) as the result code.
     */
    public static interface NickNameListener{
        public static final int OK=1;
        public static final int FAIL=2;

        void onResiverPhone(String phoneNum, int what);
    }

}
