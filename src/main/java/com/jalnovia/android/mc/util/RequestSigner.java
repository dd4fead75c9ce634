/*
 * Builds signed request headers. SignBuilder collects a key, secret, params and a timestamp. sign
 * adds the formatted date as a parameter, joins the params, signs that string with Digest.sign and
 * packs the date and "key:signature" into a header map. Because params is a TreeMap, keys sort in
 * natural String order, so the same inputs give the same string whatever order they were added in.
 */
package com.jalnovia.android.mc.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class RequestSigner {

    private static final String tag = RequestSigner.class.getSimpleName();
    /**
     * These names and the date pattern are public and mutable; changing them alters both the
     * signed string and the returned headers.
     */
    public static String authorizationHeader = "Authorization";
    public static String dateHeader = "Date";
    public static String dateFormat = "yyyy-MM-dd HH:mm:ss";

    private RequestSigner() {
    }

    public static SignBuilder builder() {
        return new SignBuilder();
    }

    /**
     * 为指定的key、secret对以及参数进行签名
     *
     * @return
     */
    public static SignedRequest sign(SignBuilder builder) {
        //format date as signing string
        String dateString = formatDate(builder.getDate());

        //sort params
        Map<String, Object> params = builder.getParams();
        // This writes into the builder's own map, so the date stays among its params after signing
        // and is replaced on the next build.
        params.put(dateHeader, dateString);
        String data = QueryStrings.joinParams(params);
        Logger.debug(tag, "Sorted data(value=%s)", data);

        //compute signature
        SignedRequest signedRequest = new SignedRequest();
        String secret = builder.getSecret();
        // Uppercase sorts before lowercase, so params {b=2, a=1} join as "Date=<time>&a=1&b=2";
        // with the default algorithm that string is hashed with the secret appended.
        String signature = Digest.sign(secret, data, builder.getAlgorithm());
        signedRequest.signature = signature;
        signedRequest.date = dateString;
        signedRequest.authorization = String.format("%s:%s", builder.getKey(), signedRequest.getSignature());
        signedRequest.headers = MapUtils.of(dateHeader, signedRequest.date, authorizationHeader, signedRequest.authorization);
        return signedRequest;
    }

    public static String formatDate(Date date) {
        // A new SimpleDateFormat per call means no instance of that non-thread-safe class is
        // shared; it formats in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.CHINA);
        return format.format(date);
    }

    public static class SignedRequest {
        private String signature;
        private String date;
        private String authorization;
        private Map<String, String> headers;

        public String getSignature() {
            return signature;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }
    }

    public static class SignBuilder {
        private String secret;
        private Map<String, Object> params;
        private Date date;
        private String algorithm;
        private String key;

        public SignBuilder() {
            // The signing date is fixed when the builder is constructed, not when build is called.
            this.algorithm = Digest.defaultAlgorithm;
            date = new Date();
            params = new TreeMap<>();
        }

        public String getSecret() {
            return secret;
        }

        public SignBuilder setSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public Map<String, Object> getParams() {
            return params;
        }

        public SignBuilder setParams(Map<String, Object> params) {
            // Params are copied into the existing TreeMap so they stay sorted; passing null just
            // clears them.
            this.params.clear();
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public SignBuilder putParam(String name, Object value) {
            this.params.put(name, value);
            return this;
        }

        public Date getDate() {
            return date;
        }

        public String getAlgorithm() {
            return algorithm;
        }

        public String getKey() {
            return key;
        }

        public SignBuilder setKey(String key) {
            this.key = key;
            return this;
        }

        public SignedRequest build() {
            return sign(this);
        }
    }
}
