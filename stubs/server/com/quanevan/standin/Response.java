// Stand-in for the outside servers the app calls: one reply of the stand-in server.
package com.quanevan.standin;

/**
 * Reply of a handler. A body whose content type is image/* or application/octet-stream is sent as
 * ISO-8859-1 bytes (one char per byte), any other body as UTF-8. The body of a 3xx reply is also
 * sent as its Location header.
 */
public final class Response {
    public final int status;
    public final String contentType;
    public final String body;

    public Response(int status, String contentType, String body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body == null ? "" : body;
    }

    /** 200 application/json. */
    public static Response json(String body) {
        return new Response(200, "application/json; charset=utf-8", body);
    }

    /** 200 text/plain. */
    public static Response text(String body) {
        return new Response(200, "text/plain; charset=utf-8", body);
    }

    /** 200 text/xml. */
    public static Response xml(String body) {
        return new Response(200, "text/xml; charset=utf-8", body);
    }

    /** Any status with a plain text body. */
    public static Response status(int code, String body) {
        return new Response(code, "text/plain; charset=utf-8", body);
    }
}
