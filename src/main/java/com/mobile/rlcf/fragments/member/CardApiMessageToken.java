/*
 * Gson type token naming the generic type ApiMessage<Card> for deserialization.
 */
package com.mobile.rlcf.fragments.member;

import com.google.gson.reflect.TypeToken;
import com.mobile.components.commons.ApiMessage;
import com.mobile.rlcf.models.Card;

class CardApiMessageToken extends TypeToken<ApiMessage<Card>> {
}
