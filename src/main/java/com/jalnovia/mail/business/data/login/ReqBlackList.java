package com.jalnovia.mail.business.data.login;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

/**
 * Request body of the blacklist add and delete: the addresses.
 */
public class ReqBlackList implements Serializable {
    private static final long serialVersionUID = 529649390867108240L;

    @Expose
    private List<String> list;

    public void setList(List<String> list) {
        this.list = list;
    }
}
