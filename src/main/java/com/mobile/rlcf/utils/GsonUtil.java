/*
 * Parses JSON with a new Gson per call; callers pass the full generic type, since E is erased and
 * Gson cannot infer it.
 */
package com.mobile.rlcf.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobile.components.commons.ApiMessage;
import com.mobile.rlcf.CommodityDetailApiMessage;

import java.lang.reflect.Type;

/**
 * @Description: json的工具类
 *
 */
public class GsonUtil {
	public static <E> ApiMessage<E> fromJson(String json, Type type) {
		Gson gson = new Gson();
		return gson.fromJson(json, type);
	}
	public static <E> ApiMessage<E> fromJson(String json, TypeToken token) {
		Gson gson = new Gson();
		Type type = token.getType();
		return gson.fromJson(json, type);
	}
	/**
	 * Parameters are reversed so Java can tell this overload from the first.
	 */
	public static <E> CommodityDetailApiMessage<E> fromJson(Type type, String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, type);
	}
}
