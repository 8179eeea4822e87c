/*
 * Splits image uploading into a listener that starts an upload for a key and path, and a callback
 * whose progress, success and failure methods are declared to run on a worker thread.
 */
package com.evvifen.student.bbs.upload;

import android.support.annotation.WorkerThread;

import com.evvifen.student.bbs.editor.Attach;

public interface UploadCallbacks
{
	public interface UploadListener
	{
		public void startUpload(String key, String filePath);
	}

	public interface UploadCallback
	{
		@WorkerThread
		public void onProgress(String key, float progress);

		@WorkerThread
		public void onSuccess(String key, Attach result);

		@WorkerThread
		public void onFailure(String key, String errCode, String errMsg);
	}
}
