/*
 * Passes a parsed upload reply to the uploader's callback: on success Gson turns the JSON data
 * into an Attach that is reported under the task's file path, while a failure is reported under
 * the task's key.
 */
package com.evvifen.student.bbs.upload;

import com.evvifen.student.bbs.editor.Attach;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import org.json.JSONObject;

class UploadResponseListener implements ResponseParser.ResponseCallback
{
	final UploadTask task;

	UploadResponseListener(UploadTask task)
	{
		this.task = task;
	}

	@Override
	public void onSuccess(JSONObject data)
	{
		Attach attachment = new Gson().fromJson(data.toString(), Attach.class);
		task.uploader.callback.onSuccess(task.filePath, attachment);
	}

	@Override
	public void onFailure(String errCode, String errMsg)
	{
		task.uploader.callback.onFailure(task.key, errCode, errMsg);
	}
}
