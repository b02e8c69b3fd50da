/*
 * Stand-in for the Gson library repackaged as com.google.myjson: FieldNamingPolicy, handed on to
 * com.google.gson.FieldNamingPolicy.
 */
package com.google.myjson;

/**
 * How a field name without @SerializedName becomes its JSON key.
 */
public enum FieldNamingPolicy {
    IDENTITY(com.google.gson.FieldNamingPolicy.IDENTITY),
    UPPER_CAMEL_CASE(com.google.gson.FieldNamingPolicy.UPPER_CAMEL_CASE);

    final com.google.gson.FieldNamingPolicy real;

    FieldNamingPolicy(com.google.gson.FieldNamingPolicy real) {
        this.real = real;
    }
}
