/*
 * Starts an image upload: it builds the request parameters, picks a MIME type from the file name's
 * extension and runs an UploadTask on the shared executor, which reports back through the callback
 * given at construction.
 */
package com.evvifen.student.bbs.upload;

import android.net.Uri;

import com.evvifen.student.foundation.ThreadPoolHolder;
import com.evvifen.student.utils.Constant;

import java.util.TreeMap;

public class ImageUploader implements UploadCallbacks.UploadListener
{
	final UploadCallbacks.UploadCallback callback;

	public ImageUploader(UploadCallbacks.UploadCallback onUpload)
	{
		this.callback = onUpload;
	}

	@Override
	public void startUpload(String key, String filePath)
	{
		TreeMap params = new TreeMap();
		params.put("do", "post");
		params.put("m", "upload");
		params.put("userId", Constant.getUserId());

		Uri uri = Uri.parse(filePath);

		String fileName = uri.getLastPathSegment();
		String[] segments = fileName.split("\\.");
		String suffix = segments[segments.length - 1];

		String mime = "image/*";
		if ("gif".equalsIgnoreCase(suffix))
			mime = "image/gif";
		else if ("png".equalsIgnoreCase(suffix))
			mime = "image/png";
		else if ("jpg".equalsIgnoreCase(suffix))
			mime = "image/jpeg";

		ThreadPoolHolder.EXECUTOR.execute(new UploadTask(this, params, fileName, mime, key, filePath));
	}
}
