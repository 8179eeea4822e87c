/*
 * Sends each log message to OkHttp's platform logger at level 4.
 */
package com.evvifen.student.utils.net;

final class NetworkLogger implements LoggingInterceptor.LogPrinter {

	@Override
	public void log(String message) {
		okhttp3.internal.platform.Platform.get().log(4, message, null);
	}
}
