package com.mobile.stub;

/** My products, order detail, redemption and transfers (api.md §5.9-5.10, §6, §8). */
final class HoldingApi {

    private HoldingApi() {
    }

    static void register(Router r, Db db) {
    }
}
