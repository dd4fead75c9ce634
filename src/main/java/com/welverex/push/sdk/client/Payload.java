/*
 * Holds a message payload made of an optional key, a string map of user data whose values are
 * encrypted as they are added, a creation timestamp and a version string, and renders them as a
 * brace-wrapped text form.
 */
package com.welverex.push.sdk.client;

import java.io.Serializable;
import java.util.HashMap;

import com.welverex.push.core.util.crypto.Crypto;

public class Payload implements Serializable {
    private String key; //密钥
    private HashMap<String, String> data = new HashMap<String, String>();  //用户传递的数据
    /**
     * Set once when the object is built, in epoch milliseconds.
     */
    private long timestamp = System.currentTimeMillis();
    private String version = "1.0.0";  //版本号

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 加密后保存用户数据，加密失败时保存明文
     *
     * @param key
     * @param value
     */
    public void putData(String key, String value) {
        try {
            data.put(key, Crypto.encrypt(value, "YOUR_AES_KEY_16B"));
        } catch (Exception e) {
            // If encryption throws for any reason, the plain value is stored under the same key
            // instead, so the map alone does not show which entries are encrypted.
            data.put(key, value);
        }
    }

    @Override
    public String toString() {
        StringBuilder sBuilder = new StringBuilder();
        // A null key or version is left out together with its label, and timestamp is always
        // printed; with no key and no data the result looks like {data:{}, timestamp:123,
        // ver:1.0.0}.
        sBuilder.append("{")
                .append(this.key != null ? ("key:" + this.key + ", ") : "")
                .append(this.data != null ? ("data:" + this.data + ", ") : "")
                .append("timestamp:" + this.timestamp + ", ")
                .append(this.version != null ? ("ver:" + this.version) : "")
                .append("}");
        return sBuilder.toString();
    }
}
