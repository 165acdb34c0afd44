/*
 * Reads a flag string as true only when it equals "Y" exactly; null yields false.
 */
package com.mobile.rlcf.utils;

/**
 * @Description: ModelUtil模型工具类
 * 
 */
public class ModelUtil {
	public static final String TRUE = "Y";

	public static boolean isTrue(String inScope) {
		return TRUE.equals(inScope);
	}

}
