/*
 * Shared string constants for the push client: intent action names, message and config keys, a
 * background service class name, and nested groups of short codes. Codes are compared as strings,
 * and values repeat across groups; for example, "1" is PAGE_MESSAGE, IS_NOT_ARROW, RECV, OPEN and
 * YES. A code therefore only has meaning alongside the field it came from.
 */
package com.valvalio.openplatform.contants;

public class PushPlatContants {

    /**
     * A class name held as a string, so renaming that class does not update it.
     */
    public static final String SERVICE_NAME = "com.valvalio.openplatform.service.BackgroundService";
    public static final String MESSAGE = "message";
    public static final String TS_MESSAGE = "ts_message";
    public static final String APP_KEY_CONFIG = "app_key";
    public static final String APP_SECRECT_CONFIG = "app_secret";
    public static final String VERSION = "6.4.2";
    public static final String REVC_ACTION = "push.mail.com.cn.recv";
    public static final String DESTORY = "push.mail.com.cn.destory";
    public static final String PERSONAL_EXECUTE_MESSAGE = "payload_message";
    public static final String NODE_NAME = "nodeName";
    public static final String NODE_TYPE = "nodeType";
    public static final String SUB_NODE = "push.mail.com.cn.sub";
    public static final String TRANSPARENT_TRANSMISSION = "push.mail.com.cn.transparent.transmission";
    
    /**
     * App信息上传延时检测时间
     */
    public static final long APPINFO_UPLOAD_DELAY = 604800000L;

    public static class ControlParam {
        
        public static final String OPEN = "1";
        public static final String CLOSE = "0";
        /**
         * Has the same value as CLOSE, so the two can't be told apart by value.
         */
        public static final String REQUEST_SUCCESS = "0";

    }

    /**
     * 消息类型标了 1是网页，2是APP
     **/
    public static class MessageType {

        public static final String PAGE_MESSAGE = "1";
        public static final String APP_MESSAGE = "2";
        public static final String DOWN_MESSAGE = "3";
        public static final String IS_NOT_ARROW = "1"; // 不跳转第三方软件
        public static final String IS_ARROW = "2"; // 跳转第三方软件
        public static final String IS_CHINAUNICOM = "3";// chinaunion
    }

    public static class NodeType {
        
        public static final String SUB = "1";
        public static final String DEL = "0";

    }

    public static class OperType {
        
        /**
         * ADD shares "0" with NodeType.DEL and CANCEL shares "1" with NodeType.SUB, so values from
         * the two groups must not be compared against each other.
         */
        public static final String ADD = "0";
        public static final String CANCEL = "1";
        public static final String RESET = "2";

    }

    public static class ReturnType {
        
        public static final String RECV = "1";
        public static final String CLICK = "2";

    }

    public static class UseType {
        
        public static final String YES = "1";
        public static final String NO = "0";

    }

}
