package com.jalnovia.mail.business.data.login;

import com.jalnovia.mail.business.data.UserPhoneNum;

/**
 * Request body of ifregistered: the encrypted number (mdn) and the SIM's imsi in clear.
 */
public class CheckAccountRequestEntity extends UserPhoneNum {
    private static final long serialVersionUID = 649723767265980611L;
}
