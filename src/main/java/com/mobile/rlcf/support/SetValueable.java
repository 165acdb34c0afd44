/*
 * Callback contract for handing an implementer a value of any type.
 */
package com.mobile.rlcf.support;

/**
 * @Description: 設置轉成值
 *
 */
public interface SetValueable {

	public void setValue(Object s);
}
