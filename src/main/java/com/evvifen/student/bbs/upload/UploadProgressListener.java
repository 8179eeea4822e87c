/*
 * Turns byte counts from the request body into a percentage and forwards it with the task's key;
 * 512 of 2048 bytes gives 25.0.
 */
package com.evvifen.student.bbs.upload;

import com.evvifen.student.utils.net.ProgressRequestBody;

class UploadProgressListener implements ProgressRequestBody.ProgressListener
{
	final UploadTask task;
	private long totalBytes;

	UploadProgressListener(UploadTask task)
	{
		this.task = task;
	}

	@Override
	public void onProgress(long current)
	{
		float progress = current / (float) totalBytes * 100;
		task.uploader.callback.onProgress(task.key, progress);
	}

	@Override
	public void onLengthKnown(long fileSize)
	{
		totalBytes = fileSize;
	}
}
