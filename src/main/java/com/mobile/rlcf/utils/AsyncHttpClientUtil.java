/*
 * Creates a new AsyncHttpClient on every call, so headers never carry over between clients.
 */
package com.mobile.rlcf.utils;

import com.loopj.android.http.AsyncHttpClient;

/**
 * @Description: AsyncHttpClient管理类
 *
 */
public class AsyncHttpClientUtil {
	
	public static AsyncHttpClient createAsyncHttpClient() {
		return new AsyncHttpClient();
	}

	public static AsyncHttpClient createAsyncHttpClient(String auth_code,
			String id) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Both headers are sent on every request this client makes afterwards.
		client.addHeader("rongli_authentication", auth_code);
		client.addHeader("rongli_uuid", id);
		return client;
	}

}
