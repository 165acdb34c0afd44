package com.mobile.stub;

/** Product groups, products, purchase (pre-check, pre_buy, buy, trade submit) and the HTML pages under /api (api.md §2.7, §5.1-5.8). */
final class ProductApi {

    private ProductApi() {
    }

    static void register(Router r, Db db) {
    }
}
