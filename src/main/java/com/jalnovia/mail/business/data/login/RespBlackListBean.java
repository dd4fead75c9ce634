/*
 * Gson reply bean with a result code and res_data, a list of strings. It has getters only, and
 * res_data stays null when the reply omits it.
 */
package com.jalnovia.mail.business.data.login;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class RespBlackListBean implements Serializable {
    private static final long serialVersionUID = 7674918311415852851L;

    @Expose
    private String res_code;
    @Expose
    private List<String> res_data;

    public String getRes_code() {
        return res_code;
    }

    public List<String> getRes_data() {
        return res_data;
    }
}
