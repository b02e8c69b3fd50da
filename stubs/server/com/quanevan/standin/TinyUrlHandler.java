// Stand-in for the TinyURL link shortener (http://tinyurl.com/api-create.php and http://tinyurl.com/<code>).
package com.quanevan.standin;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET /api-create.php?url=&lt;long url&gt; answers the short URL "http://tinyurl.com/&lt;code&gt;" as the
 * whole plain-text body; the same long URL always gets the same code. A missing or non-http(s) url
 * is answered 400 "Error", as the service does. GET /&lt;code&gt; redirects (302) to the long URL;
 * an unknown code is 404.
 */
public class TinyUrlHandler implements Handler {

    static final String BASE = "http://tinyurl.com/";

    private final Map<String, String> codeByUrl = new LinkedHashMap<String, String>();
    private final Map<String, String> urlByCode = new LinkedHashMap<String, String>();
    private long nextNumber = 1500000000L;

    @Override
    public Response handle(Request request) throws Exception {
        if (request.path.equals("/api-create.php")) {
            String url = request.param("url");
            if (!isWebUrl(url)) {
                return Response.status(400, "Error");
            }
            synchronized (codeByUrl) {
                String code = codeByUrl.get(url);
                if (code == null) {
                    code = Long.toString(nextNumber++, 36);
                    codeByUrl.put(url, code);
                    urlByCode.put(code, url);
                }
                return Response.text(BASE + code);
            }
        }
        String code = request.path.substring(1);
        String url;
        synchronized (codeByUrl) {
            url = urlByCode.get(code);
        }
        return url == null ? null : Response.status(302, url);
    }

    /** The long URL a short URL stands for, or null. */
    public String longUrl(String shortUrl) {
        if (shortUrl == null || !shortUrl.startsWith(BASE)) {
            return null;
        }
        synchronized (codeByUrl) {
            return urlByCode.get(shortUrl.substring(BASE.length()));
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        try {
            URI uri = new URI(url.trim());
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && uri.getHost() != null;
        } catch (Exception e) {
            return false;
        }
    }
}
