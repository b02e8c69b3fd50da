/*
 * Stand-in for the Gson library repackaged as com.google.myjson: TypeToken, which captures the
 * generic type of an anonymous subclass.
 */
package com.google.myjson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Use as {@code new TypeToken<List<X>>(){}.getType()}.
 */
public abstract class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new RuntimeException("Missing type parameter.");
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    /**
     * @return the captured type
     */
    public final Type getType() {
        return type;
    }
}
