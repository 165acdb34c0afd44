package com.mobile.rlcf.models;

import java.util.List;

/**
 * One group of account records, as sent by the old records request.
 */
public class AccountRecordsData {
    private List<AccountRecords> value;

    public List<AccountRecords> getValue() {
        return value;
    }
}
