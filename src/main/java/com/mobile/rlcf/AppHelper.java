/*
 * Shared app lookups: a table from bank code to drawable, and fastjson TypeReference constants
 * that keep full generic types, such as ApiMessage of a list of InvestDetailsDto, for parsing.
 */
package com.mobile.rlcf;

import com.alibaba.fastjson.TypeReference;
import com.mobile.components.commons.ApiMessage;
import com.mobile.rlcf.models.InvestDetailsDto;
import com.mobile.rlcf.models.Member;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppHelper {
	
	/**
	 * Only code "100" is mapped, so any other code, including null, misses.
	 */
	private static Map<String, Integer> BANK_ICONS = new HashMap<String, Integer>() {

		private static final long serialVersionUID = 4361664687432901881L;
		{
			put("100", R.drawable.bank_icon_100);
		}
	};
	
	public static final TypeReference<ApiMessage<List<InvestDetailsDto>>> MEMBER_INVEST_DETAIL = new TypeReference<ApiMessage<List<InvestDetailsDto>>>() {
	};

	public static final TypeReference<ApiMessage<Member>> MEMBER_TR = new TypeReference<ApiMessage<Member>>() {
	};
	

	/**
	 * Returns -1 on a miss, so callers must check the result before using it as a resource id.
	 */
	public static int getBankIcon(String bankCode) {
		Integer icon = BANK_ICONS.get(bankCode);
		if (icon == null) {
			return -1;
		}
		return icon.intValue();
	}
	
	/**
	 * Same lookup, but a miss falls back to one fixed placeholder drawable.
	 */
	public static int getBankIconOrDefault(String bankCode) {
		Integer icon = BANK_ICONS.get(bankCode);
		if (icon == null) {
			return R.drawable.wutupian_icon_jindu_3x;
		}
		return icon.intValue();
	}
}
