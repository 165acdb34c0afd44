// Part of the stub backend that stands in for the app's server (see StubServer): one request: path, query and form parameters, headers, cookies, the logged-in member.
package com.mobile.stub;

import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One request as the handlers see it: method, path, path parameters, query + form parameters
 * (x-www-form-urlencoded, UTF-8; POSTs may have no body, api.md §0.4), headers, cookies and the
 * logged-in member (header rongli_authentication; empty, absent or unknown = not logged in).
 */
public final class Req {

    public final String method;
    public final String path;
    public final Map<String, String> pathParams;
    /** Query parameters, then form-body parameters (a body value wins over a query value of the same name). */
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, String> cookies = new HashMap<>();
    private final Headers headers;
    private final Db db;

    Req(String method, String path, Map<String, String> pathParams, String rawQuery, String body,
            Headers headers, Db db) {
        this.method = method;
        this.path = path;
        this.pathParams = pathParams;
        this.headers = headers;
        this.db = db;
        parseForm(rawQuery, params);
        parseForm(body, params);
        String cookie = headers.getFirst("Cookie");
        if (cookie != null) {
            for (String piece : cookie.split(";")) {
                int eq = piece.indexOf('=');
                if (eq > 0) {
                    cookies.put(piece.substring(0, eq).trim(), piece.substring(eq + 1).trim());
                }
            }
        }
    }

    /** Path parameter, e.g. path("id") for "/api/product/{id}", path("page") for "{g}-{page}-{o}". */
    public String path(String name) {
        return pathParams.get(name);
    }

    /** Query or form parameter, null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** Query or form parameter, def when absent or empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    public String cookie(String name) {
        return cookies.get(name);
    }

    /** The member of the session named by header rongli_authentication, or null. */
    public Db.Member member() {
        String auth = header("rongli_authentication");
        if (auth == null || auth.isEmpty()) {
            return null;
        }
        return db.sessions.get(auth);
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
