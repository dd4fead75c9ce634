/*
 * Drives mail login by phone number. login first settles on a number, either the preset user or
 * the device number. When it has one, it asks the server whether that number is registered. When
 * it has none, it asks the server for the number that matches the IMSI. Each request runs as a
 * task that reports to a callback wrapping this object. authWithMdn registers an account, and the
 * two show methods pass the user and password to the LoginCallback.
 */
package com.jalnovia.mail.login;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.sharesdk.open.statistics.MobclickAgent;

import com.jalnovia.mail.business.data.login.CheckAccountRequestEntity;
import com.jalnovia.mail.business.data.login.GetMdnRequestEntity;
import com.melletix.k9.K9;

import java.util.HashMap;

import com.jalnovia.mail.util.ContactSyncUtil;
import com.jalnovia.mail.util.DeviceUtil;
import com.jalnovia.mail.util.ParamEncoder;
import cn.wo.mail.framework.core.util.JsonUtils;
import com.jalnovia.mail.business.config2.ServerUrls;

/**
 * 类描述：登录邮箱
 */
public class LoginMail {

    /**
     * 日志标示
     */
    private static final String TAG = "LoginMail";
    /**
     * 取MDN 成功
     */
    public final static int IMSI_MDN_SUCCESS = 1;
    /**
     * 取MDN 失败
     */
    public final static int IMSI_MDN_FAILED = 2;
    /**
     * 已注册
     */
    public final static int IF_REGEDIT_YES = 3;
    /**
     * 没注册过
     */
    public final static int IF_REGEDIT_NO = 4;
    /**
     * 注册成功
     */
    public final static int REGEDIT_SUCCESS = 5;
    /**
     * 注册失败
     */
    public final static int REGEDIT_FAILED = 6;
    /**
     * The integer constants are distinct codes for the steps of the login flow, including separate
     * timeout codes for each of the three requests.
     */
    public final static int ShOWINPUT = 7;
    /**
     * 注册用户已存在
     */
    public final static int REGEDIT_SUCCESS_ISEXIT = 10;
    public final static int REGEDIT_NOT_SUPPORT = 11;
    public final static int IF_REGEDIT_SOCKET_TIMEOUT = 14;
    public final static int REGEDIT_SOCKET_TIMEOUT = 15;
    public final static int IMSI_MDN_SOCKET_TIMEOUT = 13;
    /**
     * String result codes. IS_REGEDITED and REGEDITER_SUCCESS_CODE both hold "0".
     */
    public final static String IS_REGEDITED = "0";
    public final static String IS_NOT_REGEDITED = "1021";
    public final static String REGEDITER_ALREADY_EXIST = "7411";
    public final static String REGEDITER_ALREADY_NOT_SUPPORT = "1014";
    public final static String REGEDITER_SUCCESS_CODE = "0";
    /**
     * Analytics event parameters. login replaces this map on every call, so it holds either
     * "phonenum" or "imsi", never both.
     */
    public HashMap<String, String> mStaticData;
    /**
     * 用户名
     */
    public String user = null;
    /**
     * 密码
     */
    public String pwd = null;
    public String imsi = null;
    /**
     * 获取mdn超时时间
     */
    public int GET_MDN_TIMEOUT = 5000;
    public int IFREGISTER_TIMEOUT = 10000;
    public int REGISTER_TIMEOUT = 10000;
    /**
     * One timeout flag for each request. Each is reset to false just before its task is started.
     */
    public boolean getMdnTimeOut = false;
    public boolean ifRegistTimeOut = false;
    public boolean mdnRegistTimeOut = false;
    /**
     * LoginMail登录时Handler对象
     */
    public Handler mLoginHandler = new LoginHandler(this);
    public Context mContext;
    private LoginCallback mLARCallBack;

    public LoginMail(Context context) {
        mContext = context;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * 登录账号
     */
    public void login(String imsi) {
        this.imsi = imsi;
        // With no preset user, the device number becomes the user. Contact sync is switched on and
        // the name is saved, even if the device returns nothing.
        if (user == null || user.length() <= 0) {
            user = DeviceUtil.getPhoneNumber(mContext);
            ContactSyncUtil.getInstance().setEnabled(mContext, true);
            ContactSyncUtil.getInstance().saveUserName(mContext, user);
        }
        if (user != null && user.length() > 0) {
            // 本机取得号码
            if (pwd == null || pwd.length() <= 0) {
                // When no password is set, it is derived from the user number, so the same number
                // always gives the same default password.
                pwd = ParamEncoder.encodePassword(user);
            }
            mStaticData = new HashMap<String, String>();
            mStaticData.put("phonenum", user);
            MobclickAgent.onEvent(mContext, "06", mStaticData, "取本地手机号");
            // 判断用户是否注册过
            checkAccountExistWithMdn(user);

        } else {
            // 本机没有获取到号码，需要通过IMSI来获取
            mStaticData = new HashMap<String, String>();
            mStaticData.put("imsi", imsi);
            MobclickAgent.onEvent(mContext, "06", mStaticData, "取本地手机号");
            // Type 0 is passed on to the IMSI lookup task.
            getMdnWithImsiFromServer(imsi, 0);
        }
    }

    /**
     * 判断用户是否注册过
     */
    public final void checkAccountExistWithMdn(String mMdn) {
        // 调用认证接口查询
        CheckAccountRequestEntity entity = new CheckAccountRequestEntity();
        // The number is encoded with the "aiwmMobile" key before it is put into the JSON request
        // body.
        entity.setMdn(ParamEncoder.encode("aiwmMobile", mMdn));
        String json = JsonUtils.toJson(entity);
        if (K9.DEBUG) {
            Log.e(TAG, "parsedResponse.getMdn()ddddd-------------->" + mMdn);
        }
        // The last argument, 0, is passed to the task as its type, in the same way
        // getMdnWithImsiFromServer passes its type.
        CheckAccountTask task = new CheckAccountTask(this,
                new CheckAccountCallback(this), ServerUrls.mailServerUrl
                + "/aiwmServPortal/rest/client/ifregistered", json, 0);
        ifRegistTimeOut = false;
        task.execute("");

    }

    /**
     * 注册帐号
     */
    public void authWithMdn(String mMdn) {
        // RegisterRequestEntity receives this object and null. Only the encoded number is set
        // afterwards, before the entity is serialized.
        RegisterRequestEntity entity = new RegisterRequestEntity(this, null);
        entity.setMdn(ParamEncoder.encode("aiwmMobile", mMdn));
        if (K9.DEBUG) {
            Log.e("ddddddddd", "mdn=======" + mMdn);
        }
        String json = JsonUtils.toJson(entity);
        RegisterTask task1 = new RegisterTask(this, new RegisterCallback(this),
                ServerUrls.mailServerUrl
                        + "/aiwmServPortal/rest/client/register", json);
        mdnRegistTimeOut = false;
        task1.execute("");
    }

    /**
     * 通过IMSI号到服务器上获取手机号
     */
    private void getMdnWithImsiFromServer(String imsi, int type) {
        GetMdnRequestEntity entity = new GetMdnRequestEntity();
        // The encoded IMSI has "-" appended before it is sent.
        entity.setImsi(ParamEncoder.encode("aiwmMobile", imsi) + "-");
        String json = JsonUtils.toJson(entity);
        if (K9.DEBUG) {
            Log.e(TAG, "imsi------------------->" + imsi);
        }
        ImsiMdnTask task = new ImsiMdnTask(this, new ImsiMdnCallback(this),
                ServerUrls.mailServerUrl + "/aiwmServPortal/rest/client/getmobileinfobyimsi",
                json, type);
        getMdnTimeOut = false;
        task.execute("");
    }

    /**
     * 显示欢迎页面
     */
    public final void showWelcomDialog() {
        // mLARCallBack starts as null, so setmLARCallBack must be called before either show
        // method.
        mLARCallBack.showWelcome(user, pwd);
    }

    /**
     * 显示输入页面
     */
    public final void showEnterLoginInfoDialog() {
        mLARCallBack.showEnterLoginInfo(user);
    }

    public void setmLARCallBack(LoginCallback mLARCallBack) {
        this.mLARCallBack = mLARCallBack;
    }

}
