package com.mobile.stub;

/** Fund types, funds, fund detail, fund purchase and the fund account (api.md §4.6-4.9, §7). */
final class FundApi {

    private FundApi() {
    }

    static void register(Router r, Db db) {
    }
}
