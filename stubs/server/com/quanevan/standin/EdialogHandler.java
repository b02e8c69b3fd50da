// Stand-in for the e-Dialog mailing-list sign-up (http://mailing.shop.example/dualpost/client/index.cfm).
package com.quanevan.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Subscribes an email address with its zip code to the shopping alerts. The plain-text body is
 * "OK" on success and an "ERROR: ..." text for a missing or malformed email or zip code.
 * Subscribing again updates the zip code.
 */
public class EdialogHandler implements Handler {

    static final String PATH = "/dualpost/client/index.cfm";
    private static final String EMAIL_PATTERN = "[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}";

    /** Subscribed email (lower case) to zip code. */
    private final Map<String, String> subscriptions = new LinkedHashMap<String, String>();

    @Override
    public Response handle(Request request) throws Exception {
        if (!request.path.equalsIgnoreCase(PATH)) {
            return null;
        }
        String email = request.param("email");
        String zip = request.param("zipcode");
        if (email == null || !email.trim().matches(EMAIL_PATTERN)) {
            return Response.text("ERROR: invalid email address");
        }
        if (zip == null || !zip.trim().matches("\\d{5}")) {
            return Response.text("ERROR: invalid zip code");
        }
        synchronized (subscriptions) {
            subscriptions.put(email.trim().toLowerCase(Locale.US), zip.trim());
        }
        return Response.text("OK");
    }

    /** The subscribed email addresses, in the order of their first sign-up. */
    public List<String> subscribedEmails() {
        synchronized (subscriptions) {
            return new ArrayList<String>(subscriptions.keySet());
        }
    }

    /** The zip code an email address is subscribed with, or null. */
    public String zipOf(String email) {
        synchronized (subscriptions) {
            return subscriptions.get(email.toLowerCase(Locale.US));
        }
    }
}
