package com.mobile.rlcf.support;

/**
 * @Description: 接口
 *
 */
public interface UpdateInterface {
	//更新
	public void  update(int action);
}
