/*
 * Stand-in for the Facebook Android SDK (v1 API): FacebookError, an error reported by the
 * Facebook service.
 */
package com.facebook.android;

/**
 * The Facebook service refused a request.
 */
public class FacebookError extends Throwable {
    private static final long serialVersionUID = 1L;

    public FacebookError(String message) {
        super(message);
    }
}
