package com.mobile.stub;

/** Notices, news, version check, APK download (api.md §2.5, §9.2-9.5). */
final class ContentApi {

    private ContentApi() {
    }

    static void register(Router r, Db db) {
    }
}
