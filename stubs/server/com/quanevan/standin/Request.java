// Stand-in for the outside servers the app calls: one request as the stand-in server received it.
package com.quanevan.standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as received: an absolute-URI proxy request or a request inside a CONNECT tunnel.
 */
public final class Request {
    public final String method;
    public final String scheme;
    public final String host;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final Map<String, String> headers;
    public final String body;

    Request(String method, String scheme, String host, String path, String rawQuery,
            Map<String, String> headers, String body) {
        this.method = method;
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        this.query = Collections.unmodifiableMap(decode(rawQuery));
        String type = headers.get("content-type");
        boolean isForm = type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded");
        this.form = Collections.unmodifiableMap(isForm ? decode(body) : new LinkedHashMap<String, String>());
        this.headers = Collections.unmodifiableMap(headers);
        this.body = body;
    }

    /** The form value of name, else its query value, else null. */
    public String param(String name) {
        String value = form.get(name);
        return value != null ? value : query.get(name);
    }

    /** The URL as the client named it, for printing. */
    public String url() {
        String q = "";
        for (Map.Entry<String, String> e : query.entrySet()) {
            q += (q.isEmpty() ? "?" : "&") + e.getKey() + "=" + e.getValue();
        }
        return scheme + "://" + host + path + q;
    }

    /** Decodes a=1&b=2; a name without "=" gets "". */
    private static Map<String, String> decode(String s) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                map.put(name, value);
            }
        }
        return map;
    }
}
