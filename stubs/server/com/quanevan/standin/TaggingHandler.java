// Stand-in for the Coremetrics-style tagging (analytics) server (http://tags.analytics.example/tag)
// that the TaggingHttpClient stand-in sends its page-view, element, link-click and conversion tags to.
package com.quanevan.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records each tag: GET /tag?tid=pageview|element|linkclick|conversion with the tag's parameters
 * (pageview: pi, cg; element: eid, ecat; linkclick: pi, nm, hr; conversion: cid, cat, ccid, cpt)
 * plus deviceId and sessionId. A tag with an unknown tid or without its identifying parameters,
 * deviceId or sessionId is malformed: 400 and not recorded.
 */
public class TaggingHandler implements Handler {

    static final String PATH = "/tag";

    /** One recorded tag: its type (the tid) and its parameters without the tid. */
    public static final class Tag {
        public final String type;
        public final Map<String, String> params;

        Tag(String type, Map<String, String> params) {
            this.type = type;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return type + params;
        }
    }

    /** Parameters each tag type must carry, non-empty. */
    private static final Map<String, List<String>> REQUIRED = new LinkedHashMap<String, List<String>>();
    static {
        REQUIRED.put("pageview", Arrays.asList("pi", "deviceId", "sessionId"));
        REQUIRED.put("element", Arrays.asList("eid", "deviceId", "sessionId"));
        REQUIRED.put("linkclick", Arrays.asList("pi", "nm", "deviceId", "sessionId"));
        REQUIRED.put("conversion", Arrays.asList("cid", "deviceId", "sessionId"));
    }

    private final List<Tag> tags = new ArrayList<Tag>();

    @Override
    public Response handle(Request request) throws Exception {
        if (!request.path.equals(PATH)) {
            return null;
        }
        String tid = request.param("tid");
        List<String> required = tid == null ? null : REQUIRED.get(tid);
        if (required == null) {
            return Response.status(400, "unknown tid " + tid);
        }
        for (String name : required) {
            String value = request.param(name);
            if (value == null || value.trim().isEmpty()) {
                return Response.status(400, "missing " + name);
            }
        }
        Map<String, String> params = new LinkedHashMap<String, String>(request.query);
        params.putAll(request.form);
        params.remove("tid");
        synchronized (tags) {
            tags.add(new Tag(tid, params));
        }
        return Response.text("OK");
    }

    /** The tags received so far, in order. */
    public List<Tag> tags() {
        synchronized (tags) {
            return new ArrayList<Tag>(tags);
        }
    }
}
