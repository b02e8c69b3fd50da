/*
 * Stand-in for the IBM Coremetrics Android tagging library: TaggingHttpClient, the shared client
 * that hands out tag requests.
 */
package com.ibm.android.tagging;

/**
 * The one tagging client of the process.
 */
public final class TaggingHttpClient {
    private static final TaggingHttpClient INSTANCE = new TaggingHttpClient();

    private TaggingHttpClient() {
    }

    public static TaggingHttpClient getInstance() {
        return INSTANCE;
    }

    public TaggingRequest createRequest() {
        return new TaggingRequest();
    }
}
