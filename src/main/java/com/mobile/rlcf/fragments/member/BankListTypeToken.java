/*
 * Gson type token that captures the generic type ApiMessage<List<Bank>>, so a JSON reply can be
 * parsed into that shape despite type erasure.
 */
package com.mobile.rlcf.fragments.member;

import com.google.gson.reflect.TypeToken;
import com.mobile.components.commons.ApiMessage;
import com.mobile.rlcf.models.Bank;

import java.util.List;

class BankListTypeToken extends TypeToken<ApiMessage<List<Bank>>> {
    }
