// Part of the stub backend that stands in for the app's server (see StubServer): routes on method and path.
package com.mobile.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes on method + path only (the app uses many different hosts, api.md §0.1). A pattern segment
 * "{name}" takes one path segment; "{g}-{page}-{order}" is one segment the handler splits on "-".
 * Where several patterns fit, the one with a literal segment at the first difference wins.
 */
public final class Router {

    public interface Handler {
        Api.Reply handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segs;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segs = split(pattern);
            this.handler = handler;
        }
    }

    /** A found route and the path parameters it bound. */
    public static final class Match {
        public final Handler handler;
        public final Map<String, String> params;

        Match(Handler handler, Map<String, String> params) {
            this.handler = handler;
            this.params = params;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public void get(String pattern, Handler h) {
        add(new Route("GET", pattern, h));
    }

    public void post(String pattern, Handler h) {
        add(new Route("POST", pattern, h));
    }

    private void add(Route route) {
        for (Route r : routes) {
            if (r.method.equals(route.method) && String.join("/", r.segs).equals(String.join("/", route.segs))) {
                throw new IllegalStateException("route registered twice: " + route.method + " " + String.join("/", route.segs));
            }
        }
        routes.add(route);
    }

    public Match find(String method, String path) {
        String[] segs = split(path);
        Route best = null;
        for (Route r : routes) {
            if (!r.method.equals(method) || r.segs.length != segs.length || !fits(r, segs)) {
                continue;
            }
            if (best == null || moreLiteral(r, best)) {
                best = r;
            }
        }
        if (best == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < segs.length; i++) {
            if (isParam(best.segs[i])) {
                bind(best.segs[i], segs[i], params);
            }
        }
        return new Match(best.handler, params);
    }

    private static boolean fits(Route r, String[] segs) {
        for (int i = 0; i < segs.length; i++) {
            if (!isParam(r.segs[i]) && !r.segs[i].equals(segs[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean moreLiteral(Route a, Route b) {
        for (int i = 0; i < a.segs.length; i++) {
            boolean la = !isParam(a.segs[i]);
            boolean lb = !isParam(b.segs[i]);
            if (la != lb) {
                return la;
            }
        }
        return false;
    }

    /**
     * "{id}" binds id; a composite "{g}-{page}-{order}" binds the whole segment under its pattern text and,
     * when the value has as many "-" parts, each part under its own name (g, page, order).
     */
    private static void bind(String pattern, String value, Map<String, String> params) {
        String[] names = pattern.substring(1, pattern.length() - 1).split("\\}-\\{");
        if (names.length == 1) {
            params.put(names[0], value);
            return;
        }
        params.put(pattern, value);
        String[] parts = value.split("-", -1);
        if (parts.length == names.length) {
            for (int i = 0; i < names.length; i++) {
                params.put(names[i], parts[i]);
            }
        }
    }

    private static boolean isParam(String seg) {
        return seg.startsWith("{") && seg.endsWith("}");
    }

    private static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out.toArray(new String[0]);
    }
}
