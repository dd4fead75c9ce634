/*
 * Empty Serializable base that the Gson-mapped entities here, such as ProductsDataEntity, extend.
 */
package com.jalnovia.mail.business.data.login;

import java.io.Serializable;

public class JsonEntity implements Serializable {


    private static final long serialVersionUID = 1L;

}
