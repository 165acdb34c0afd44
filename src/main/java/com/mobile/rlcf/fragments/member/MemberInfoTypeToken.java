/*
 * Captures the generic type ApiMessage<Member> so that Gson can deserialize that wrapper together
 * with its type argument.
 */
package com.mobile.rlcf.fragments.member;

import com.google.gson.reflect.TypeToken;
import com.mobile.components.commons.ApiMessage;
import com.mobile.rlcf.models.Member;

class MemberInfoTypeToken extends TypeToken<ApiMessage<Member>>
{

}
