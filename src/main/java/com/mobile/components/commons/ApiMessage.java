/*
 * Generic response envelope holding a payload, an exception, a message and a status string, plus
 * static checks that turn it into a yes/no result. The checks compare the status with the names of
 * the MessageStatus constants. For anything but OK, they show a toast through ToastUtils and
 * return false.
 */
package com.mobile.components.commons;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.components.utils.ToastUtils;

public class ApiMessage<E> {
	/**
	 * The constant names are the values the checks look for: each check compares status against
	 * toString(), which for these constants is the name, e.g. "OK".
	 */
	public static enum MessageStatus {
		OK, ERROR, FAILURE, NODATA, FORBIDDEN, NOLOGIN
	};

	private E data;
	private Exception exception;
	private String message;
	/**
	 * Kept as a raw string rather than a MessageStatus, so an unknown or null value is possible
	 * and simply matches no constant.
	 */
	private String status;

	public ApiMessage() {

	}

	public E getData() {
		return data;
	}

	public void setData(E data) {
		this.data = data;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	/**
	 * Never returns null: an unset message reads as the empty string, which the checks treat as
	 * having no message.
	 */
	public String getMessage() {
		if (message == null)
			return "";
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns true only for status OK. A null result shows a generic failure toast; otherwise a
	 * non-empty server message wins over any status text. A status outside the enum, or null, with
	 * no message returns false without a toast.
	 */
	public static boolean checkStatusOk(Context context, ApiMessage<?> result) {
		if (result == null) {
			ToastUtils.show(context, "操作失败");
			return false;
		}
		if (MessageStatus.OK.toString().equals(result.getStatus())) {
			return true;
		}
		if (!TextUtils.isEmpty(result.getMessage())) {
			ToastUtils.show(context, result.getMessage());
			return false;
		}
		// Reached only with an empty message, so each branch below shows its fixed text; e.g.
		// status "NODATA" with a null message toasts the no-data text.
		if (MessageStatus.ERROR.toString().equals(result.getStatus())) {
			ToastUtils
					.show(context, TextUtils.isEmpty(result.getMessage()) ? "发生内部错误" : result.getMessage());
			return false;
		}
		if (MessageStatus.FAILURE.toString().equals(result.getStatus())) {
			ToastUtils.show(context,
					TextUtils.isEmpty(result.getMessage()) ? "处理失败" : result.getMessage());
			return false;
		}
		if (MessageStatus.NODATA.toString().equals(result.getStatus())) {
			ToastUtils.show(context,
					TextUtils.isEmpty(result.getMessage()) ? "没有数据" : result.getMessage());
			return false;
		}
		if (MessageStatus.FORBIDDEN.toString().equals(result.getStatus())) {
			ToastUtils.show(context,
					TextUtils.isEmpty(result.getMessage()) ? "禁止访问" : result.getMessage());
			return false;
		}
		if (MessageStatus.NOLOGIN.toString().equals(result.getStatus())) {
			ToastUtils.show(context,
					TextUtils.isEmpty(result.getMessage()) ? "没有登录" : result.getMessage());
			return false;
		}
		return false;
	}

	/**
	 * 检查返回的数据
	 * 
	 * @param showNotOkTip
	 *            是否提示
	 */
	public static boolean checkStatusOk(Context context, ApiMessage<?> result, boolean showNotOkTip) {
		// Same order as the two-argument check, but the null-result and server-message toasts
		// appear even when showNotOkTip is false; the flag only silences the fixed per-status
		// texts.
		if (result == null) {
			ToastUtils.show(context, "操作失败");
			return false;
		}
		if (MessageStatus.OK.toString().equals(result.getStatus())) {
			return true;
		}
		if (!TextUtils.isEmpty(result.getMessage())) {
			ToastUtils.show(context, result.getMessage());
			return false;
		}
		if (showNotOkTip) {
			if (MessageStatus.ERROR.toString().equals(result.getStatus())) {
				ToastUtils.show(context, "发生内部错误");
				return false;
			}
			if (MessageStatus.FAILURE.toString().equals(result.getStatus())) {
				ToastUtils.show(context, "处理失败");
				return false;
			}
			if (MessageStatus.NODATA.toString().equals(result.getStatus())) {
				ToastUtils.show(context, "没有数据");
				return false;
			}
			if (MessageStatus.FORBIDDEN.toString().equals(result.getStatus())) {
				ToastUtils.show(context, "禁止访问");
				return false;
			}
			if (MessageStatus.NOLOGIN.toString().equals(result.getStatus())) {
				ToastUtils.show(context, "没有登录");
				return false;
			}
		}
		// An unknown status, or any non-OK status with showNotOkTip false and no message, ends
		// here without a toast.
		return false;
	}

}
