package com.jalnovia.mail.business.data.login;

import com.jalnovia.mail.business.data.UserPhoneNum;

/**
 * Request body of getmobileinfobyimsi: the encrypted imsi.
 */
public class GetMdnRequestEntity extends UserPhoneNum {
    private static final long serialVersionUID = -6375582095063844132L;

}
