/*
 * Captures a generic type argument at runtime from an anonymous subclass, e.g. new
 * TypeToken<List<String>>(){} yields List<String>.
 */
package com.jalnovia.android.mc.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        type = parameterizedType.getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
