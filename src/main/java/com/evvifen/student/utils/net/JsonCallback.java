package com.evvifen.student.utils.net;

import org.json.JSONObject;

/**
 * Parses a body as JSON and passes it to a ResponseParser. With the no-arg constructor, callback
 * stays null and every result is dropped.
 */
public class JsonCallback extends ResponseHandler {

	private ResponseParser.ResponseCallback callback;

	private boolean passErrorMessage;

	public JsonCallback() {
	}

	public void setPassErrorMessage(boolean passErrorMessage){
		this.passErrorMessage = passErrorMessage;
	}

	@Override
	public void onSuccess(String content) {
		// A body that is not JSON is reported as a failure with message "". An exception thrown
		// by the callback itself is only logged, so one response never gives both callbacks.
		JSONObject response;
		try {
			response = new JSONObject(content);
		} catch (Exception e) {
			notifyFailure((String)null);
			return;
		}
		try {
			new ResponseParser(callback).handleResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int code, String message) {
		if (null != callback) {
			// The error message is forwarded only when enabled. It is off by default, so callers
			// get null.
			if(passErrorMessage){
				callback.onFailure(message, null);
			}else {
				callback.onFailure(null, null);
			}
		}
	}

	public JsonCallback(ResponseParser.ResponseCallback callback) {
		this.callback = callback;
	}

	/**
	 * Replaces a null message with "" and swallows anything the callback throws.
	 */
	private void notifyFailure(String message) {
		try {
			if (null != callback) {
				callback.onFailure((null == message) ? "" : message, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
