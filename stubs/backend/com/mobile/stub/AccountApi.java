package com.mobile.stub;

/** Member centre, cards, banks, fund account, account records, income, points records, messages, risk test, invitations (api.md §3.7-3.8, §4, §9.1, §10, §11, §12.1-12.2). */
final class AccountApi {

    private AccountApi() {
    }

    static void register(Router r, Db db) {
    }
}
