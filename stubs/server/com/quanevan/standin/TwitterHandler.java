// Stand-in for the Twitter API as twitter4j 2.2.6 calls it by default (http://api.twitter.com):
// OAuth 1.0a (oauth/request_token, oauth/authorize, oauth/access_token) and REST API v1
// (1/account/verify_credentials.json, 1/statuses/update.json).
package com.quanevan.standin;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the OAuth 1.0a flow for the app's consumer key and one user account, and keeps the statuses
 * posted. Each call checks the consumer key of the OAuth Authorization header and the token it
 * names (signatures are not checked): a request token must be authorized and its verifier given
 * before it is exchanged (once) for an access token, which the REST calls require. Failures are
 * 401 (or 403 for a refused status) with a JSON error, as twitter4j expects them.
 */
public class TwitterHandler implements Handler {

    /** The app's consumer key (TwitterConstants.TWITTER_CONSUMER_KEY). */
    static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    static final long USER_ID = 281650427L;
    static final String SCREEN_NAME = "quanevan_shopper";
    static final String USER_NAME = "Quanevan Shopper";
    private static final String DATE_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";
    private static final Pattern HEADER_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    /** A request token: its secret, the callback it was asked with, its verifier once authorized. */
    private static final class RequestToken {
        final String secret;
        final String callback;
        String verifier;

        RequestToken(String secret, String callback) {
            this.secret = secret;
            this.callback = callback;
        }
    }

    private final Map<String, RequestToken> requestTokens = new LinkedHashMap<String, RequestToken>();
    /** Access token to its secret. */
    private final Map<String, String> accessTokens = new LinkedHashMap<String, String>();
    private final List<String> statuses = new ArrayList<String>();
    private final Date userCreated = new Date(1262304000000L);
    private long nextStatusId = 180000000000000000L;
    private final Gson gson = new Gson();

    @Override
    public synchronized Response handle(Request request) throws Exception {
        String path = request.path;
        if (path.equals("/oauth/authorize")) {
            return authorize(request);
        }
        Map<String, String> oauth = oauthParams(request.headers.get("authorization"));
        boolean known = path.equals("/oauth/request_token") || path.equals("/oauth/access_token")
                || path.equals("/1/account/verify_credentials.json") || path.equals("/1/statuses/update.json");
        if (!known) {
            return null;
        }
        if (!CONSUMER_KEY.equals(oauth.get("oauth_consumer_key"))) {
            return error(401, path, "Could not authenticate you.");
        }
        if (path.equals("/oauth/request_token")) {
            return requestToken(request, oauth);
        } else if (path.equals("/oauth/access_token")) {
            return accessToken(request, oauth);
        }
        String token = oauth.get("oauth_token");
        if (token == null || !accessTokens.containsKey(token)) {
            return error(401, path, "Invalid / expired Token");
        }
        if (path.equals("/1/account/verify_credentials.json")) {
            return Response.json(gson.toJson(user()));
        }
        return updateStatus(request);
    }

    /** The status texts posted so far, in order. */
    public synchronized List<String> statuses() {
        return new ArrayList<String>(statuses);
    }

    /** POST oauth/request_token with oauth_callback: a new, not yet authorized request token. */
    private Response requestToken(Request request, Map<String, String> oauth) {
        String callback = oauth.containsKey("oauth_callback") ? oauth.get("oauth_callback")
                : request.param("oauth_callback");
        if (callback == null || callback.isEmpty()) {
            return error(401, request.path, "oauth_callback is required");
        }
        String token = newToken();
        String secret = newToken();
        requestTokens.put(token, new RequestToken(secret, callback));
        return Response.text("oauth_token=" + token + "&oauth_token_secret=" + secret
                + "&oauth_callback_confirmed=true");
    }

    /**
     * GET oauth/authorize?oauth_token=: the user grants access (the stand-in plays the user), so
     * the token gets a verifier and the page sends the browser back to the app's callback with
     * oauth_token and oauth_verifier (302).
     */
    private Response authorize(Request request) {
        String token = request.param("oauth_token");
        RequestToken requestToken = token == null ? null : requestTokens.get(token);
        if (requestToken == null) {
            return Response.status(401, "Invalid request token.");
        }
        requestToken.verifier = newToken().substring(0, 20);
        String callback = requestToken.callback;
        String location = callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token
                + "&oauth_verifier=" + requestToken.verifier;
        return Response.status(302, location);
    }

    /**
     * POST oauth/access_token with the authorized request token and its verifier: an access token
     * for the user. The request token is used up.
     */
    private Response accessToken(Request request, Map<String, String> oauth) {
        String token = oauth.get("oauth_token");
        RequestToken requestToken = token == null ? null : requestTokens.get(token);
        if (requestToken == null || requestToken.verifier == null) {
            return error(401, request.path, "Invalid / expired Token");
        }
        String verifier = oauth.containsKey("oauth_verifier") ? oauth.get("oauth_verifier")
                : request.param("oauth_verifier");
        if (!requestToken.verifier.equals(verifier)) {
            return error(401, request.path, "Invalid oauth_verifier parameter");
        }
        requestTokens.remove(token);
        String accessToken = USER_ID + "-" + newToken();
        String secret = newToken();
        accessTokens.put(accessToken, secret);
        return Response.text("oauth_token=" + accessToken + "&oauth_token_secret=" + secret
                + "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
    }

    /** POST 1/statuses/update.json with status (1 to 140 characters): the new status. */
    private Response updateStatus(Request request) {
        String text = request.param("status");
        if (text == null || text.trim().isEmpty()) {
            return error(403, request.path, "Missing required parameter: status");
        }
        if (text.codePointCount(0, text.length()) > 140) {
            return error(403, request.path, "Status is over 140 characters.");
        }
        // Each status is kept even when it repeats the one before. Twitter's v1 statuses/update
        // refuses such a duplicate with 403.
        statuses.add(text);
        Map<String, Object> status = new LinkedHashMap<String, Object>();
        status.put("id", nextStatusId);
        status.put("id_str", "" + nextStatusId);
        nextStatusId++;
        status.put("text", text);
        status.put("source", "web");
        status.put("created_at", format(new Date()));
        status.put("truncated", false);
        status.put("favorited", false);
        status.put("retweeted", false);
        status.put("retweet_count", 0);
        status.put("user", user());
        return Response.json(gson.toJson(status));
    }

    /** The account, in the v1 user JSON that twitter4j reads. */
    private Map<String, Object> user() {
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("id", USER_ID);
        user.put("name", USER_NAME);
        user.put("screen_name", SCREEN_NAME);
        user.put("location", "Naperville, IL");
        user.put("description", "");
        user.put("url", null);
        user.put("protected", false);
        user.put("followers_count", 12);
        user.put("friends_count", 30);
        user.put("listed_count", 0);
        user.put("favourites_count", 0);
        user.put("statuses_count", statuses.size());
        user.put("created_at", format(userCreated));
        user.put("utc_offset", -21600);
        user.put("time_zone", "Central Time (US & Canada)");
        user.put("lang", "en");
        user.put("geo_enabled", false);
        user.put("verified", false);
        user.put("profile_image_url", "http://a0.twimg.com/profile_images/" + USER_ID + "/avatar.png");
        user.put("profile_background_color", "C0DEED");
        user.put("profile_text_color", "333333");
        user.put("profile_link_color", "0084B4");
        user.put("profile_sidebar_fill_color", "DDEEF6");
        user.put("profile_sidebar_border_color", "C0DEED");
        user.put("profile_use_background_image", true);
        return user;
    }

    /** The oauth_* parameters of an "OAuth k="v", ..." Authorization header, decoded. */
    private static Map<String, String> oauthParams(String header) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (header == null || !header.trim().startsWith("OAuth")) {
            return params;
        }
        Matcher m = HEADER_PARAM.matcher(header);
        while (m.find()) {
            params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
        }
        return params;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    private Response error(int status, String path, String message) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("error", message);
        body.put("request", path);
        return new Response(status, "application/json; charset=utf-8", gson.toJson(body));
    }
}
