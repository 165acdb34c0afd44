// Part of the stub backend that stands in for the app's server (see StubServer): the reply envelope {status, message, data}, HTML and PNG replies, password hashing.
package com.mobile.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Replies of the stub backend. JSON replies use the app's envelope {"status","message","data"}
 * (api.md §0.2, never an "exception" key); raw replies carry HTML or image bytes. Always HTTP 200.
 */
public final class Api {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One HTTP reply: content type, body and extra headers (copied on change, so shared replies stay intact). */
    public static final class Reply {
        public final String contentType;
        public final byte[] body;
        public final List<String[]> headers;

        Reply(String contentType, byte[] body, List<String[]> headers) {
            this.contentType = contentType;
            this.body = body;
            this.headers = headers;
        }

        /** A copy of this reply with one more response header. */
        public Reply header(String name, String value) {
            List<String[]> h = new ArrayList<>(headers);
            h.add(new String[]{name, value});
            return new Reply(contentType, body, h);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static final Reply NOLOGIN = envelope("NOLOGIN", "请先登录", null);

    private Api() {
    }

    public static Reply ok(Object data) {
        return envelope("OK", "", data);
    }

    public static Reply ok(Object data, String message) {
        return envelope("OK", message, data);
    }

    public static Reply fail(String status, String message) {
        return envelope(status, message, null);
    }

    /** Any status with data, e.g. FAILURE + {"code":"01"} for the purchase pre-check (api.md §5.4). */
    public static Reply envelope(String status, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message == null ? "" : message);
        if (data != null) {
            o.add("data", GSON.toJsonTree(data));
        }
        return raw("application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String html) {
        return raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply png(byte[] bytes) {
        return raw("image/png", bytes);
    }

    public static Reply raw(String contentType, byte[] body) {
        return new Reply(contentType, body, new ArrayList<>());
    }

    public static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** api.md §0.5: a 32-hex value is already an md5 (lower-cased), anything else is hashed. */
    public static String normalisePassword(String s) {
        if (s == null) {
            return null;
        }
        if (s.matches("[0-9a-fA-F]{32}")) {
            return s.toLowerCase();
        }
        return md5Hex(s);
    }

    /** Rows of a paged list (api.md §0.7), unless the app sends its own page size. */
    public static final int PAGE_SIZE = 10;

    /** Page `page` (from 1) of `size` rows; past the last page an empty list. */
    public static <T> List<T> page(List<T> all, String page, int size) {
        int p = page == null || page.isEmpty() ? 1 : Integer.parseInt(page);
        int from = Math.min(all.size(), Math.max(0, (p - 1) * size));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
