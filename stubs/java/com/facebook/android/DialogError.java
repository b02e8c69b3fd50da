/*
 * Stand-in for the Facebook Android SDK (v1 API): DialogError, an error of a Facebook dialog.
 */
package com.facebook.android;

/**
 * A Facebook dialog could not be shown.
 */
public class DialogError extends Throwable {
    private static final long serialVersionUID = 1L;

    public DialogError(String message) {
        super(message);
    }
}
