/*
 * Performs one upload on a pool thread: it adds common parameters, posts the file with a progress
 * listener, and hands a successful reply's JSON body to ResponseParser with an
 * UploadResponseListener.
 */
package com.evvifen.student.bbs.upload;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.ResponseParser;

import okhttp3.Response;

import java.io.File;
import java.util.TreeMap;

import org.json.JSONObject;

class UploadTask implements Runnable
{
	final TreeMap params;
	final String fileName, mimeType, key, filePath;
	final ImageUploader uploader;

	UploadTask(ImageUploader host, TreeMap params, String fileName,
											String mimeType, String key, String filePath)
	{
		this.uploader = host;
		this.params = params;
		this.fileName = fileName;
		this.mimeType = mimeType;
		this.key = key;
		this.filePath = filePath;
	}

	@Override
	public void run()
	{
		ApiClient.addCommonParams(params);

		try
		{
			// The file is read from Constant.WEB_IMG_SAVE_PATH plus the file name, not from the
			// path that was given.
			Response response = ApiClient.uploadFile("http://bbs.academy.example/api/app.php",
					new File(Constant.WEB_IMG_SAVE_PATH + fileName),
					params, mimeType, new UploadProgressListener(this));

			if (response.isSuccessful())
			{
				ResponseParser parser = new ResponseParser(new UploadResponseListener(this));
				parser.handleResponse(new JSONObject(response.body().string()));
			}
			else
			{
				// A non-2xx reply is closed unread and reported as a failure with null code and
				// message, as is any exception, including unparsable JSON.
				response.close();
				uploader.callback.onFailure(key, null, null);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			uploader.callback.onFailure(key, null, null);
		}
	}
}
