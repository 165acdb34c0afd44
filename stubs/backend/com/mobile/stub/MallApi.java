package com.mobile.stub;

/** Points mall: sign-in, newcomer gift, commodities, exchanges, addresses, lottery, winnings (api.md §12.3-12.21). */
final class MallApi {

    private MallApi() {
    }

    static void register(Router r, Db db) {
    }
}
