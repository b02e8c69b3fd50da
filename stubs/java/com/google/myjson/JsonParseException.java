/*
 * Stand-in for the Gson library repackaged as com.google.myjson: JsonParseException, thrown in
 * place of the com.google.gson exceptions of the real Gson it hands on to.
 */
package com.google.myjson;

/**
 * The JSON text could not be read into the requested type.
 */
public class JsonParseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public JsonParseException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
