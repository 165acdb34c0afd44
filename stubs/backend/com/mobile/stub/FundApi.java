package com.mobile.stub;

/** Fund types, funds, fund detail and fund purchase (api.md §7). */
final class FundApi {

    private FundApi() {
    }

    static void register(Router r, Db db) {
    }
}
