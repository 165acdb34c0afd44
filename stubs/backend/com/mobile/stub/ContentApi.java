// Part of the stub backend that stands in for the app's server (see StubServer): announcements, news, the version check and the APK download.
package com.mobile.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Notices, news, version check, APK download (api.md §2.5, §9.2-9.5). */
final class ContentApi {

    private ContentApi() {
    }

    static void register(Router r, Db db) {
        // 9.2 / 9.4: lists (title, id, summary); nothing published → NODATA (the page shows its no-data image)
        r.get("/api/app/notice", req -> list(db.notices, "暂无公告"));
        r.get("/api/app/news", req -> list(db.news, "暂无资讯"));

        // 9.3 / 9.5: one record's body as {"content": html}, read by PreWebViewFragment
        r.get("/api/app/noticeRecord/{id}", req -> record(db.notices, req.path("id"), "公告不存在"));
        r.get("/api/app/hotnewsRecord/{id}", req -> record(db.news, req.path("id"), "资讯不存在"));

        // 2.5: the version on offer (the app compares it with its own versionName); none → data null
        r.get("/api/app/checkversion/1", req -> Api.ok(db.version));

        // the APK that the offered version's download_url names
        r.get("/ops/apk/{name}", req -> {
            Db.Version v = db.version;
            if (v == null || !req.path("name").equals(v.name)) {
                return Api.fail("NODATA", "没有安装包 " + req.path("name"));
            }
            return Api.raw("application/vnd.android.package-archive", apk(v));
        });
    }

    private static Api.Reply list(List<Db.Article> articles, String empty) {
        if (articles.isEmpty()) {
            return Api.fail("NODATA", empty);
        }
        return Api.ok(articles);
    }

    private static Api.Reply record(List<Db.Article> articles, String id, String missing) {
        for (Db.Article a : articles) {
            if (String.valueOf(a.id).equals(id)) {
                return Api.ok(Collections.singletonMap("content", a.content));
            }
        }
        return Api.fail("NODATA", missing);
    }

    /**
     * A small zip shaped like an APK: version.txt holds the offered version, classes.dex 16 KB of bytes
     * that follow from the file name (they do not compress, so the download takes several reads).
     */
    static byte[] apk(Db.Version v) throws IOException {
        byte[] dex = new byte[16 * 1024];
        new Random(v.name.hashCode()).nextBytes(dex);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(v.version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(dex);
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
