// Stand-in for the outside servers the app calls: one handler answers for one host (or a group).
package com.quanevan.standin;

/**
 * Answers the requests for one served host (or group of hosts). Throwing gives a 500 reply,
 * returning null a 404.
 */
public interface Handler {
    Response handle(Request request) throws Exception;
}
