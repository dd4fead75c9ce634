/*
 * Stores an opening handshake's header fields by name, in insertion order.
 */
package com.welverex.push.org.websocket.handshake;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The header fields of an opening handshake.
 */
public class Handshake {
    final Map<String, String> fields = new LinkedHashMap<String, String>();

    public void put(String name, String value) {
        fields.put(name, value);
    }

    public Map<String, String> getFields() {
        // The live map is returned, so changes made through it change this handshake.
        return fields;
    }
}
