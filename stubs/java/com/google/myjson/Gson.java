/*
 * Stand-in for the Gson library repackaged as com.google.myjson: Gson, handed on to the real
 * com.google.gson.Gson. Field keys come from the com.google.myjson @SerializedName, else from the
 * naming policy; failures of the real Gson come out as com.google.myjson.JsonParseException.
 */
package com.google.myjson;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

import com.google.gson.FieldNamingStrategy;
import com.google.myjson.annotations.SerializedName;

/**
 * Reads JSON text into objects.
 */
public final class Gson {
    private final com.google.gson.Gson real;

    public Gson() {
        this(FieldNamingPolicy.IDENTITY);
    }

    Gson(final FieldNamingPolicy policy) {
        FieldNamingStrategy strategy = new FieldNamingStrategy() {
            @Override
            public String translateName(Field f) {
                SerializedName name = f.getAnnotation(SerializedName.class);
                return name != null ? name.value() : policy.real.translateName(f);
            }
        };
        real = new com.google.gson.GsonBuilder().setFieldNamingStrategy(strategy).create();
    }

    public <T> T fromJson(String json, Class<T> classOfT) throws JsonParseException {
        try {
            return real.fromJson(json, classOfT);
        } catch (com.google.gson.JsonParseException e) {
            throw new JsonParseException(e.getMessage(), e);
        }
    }

    public <T> T fromJson(String json, Type typeOfT) throws JsonParseException {
        try {
            return real.fromJson(json, typeOfT);
        } catch (com.google.gson.JsonParseException e) {
            throw new JsonParseException(e.getMessage(), e);
        }
    }
}
