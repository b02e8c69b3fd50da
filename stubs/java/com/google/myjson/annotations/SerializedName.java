/*
 * Stand-in for the Gson library repackaged as com.google.myjson: the @SerializedName annotation.
 * The stand-in Gson reads it when it maps a field to its JSON key.
 */
package com.google.myjson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gives the JSON key of a field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializedName {
    String value();
}
