package com.evvifen.student.utils.net;

/**
 * Each message is forwarded unchanged, with the fixed value 4 and null.
 */
final class NetworkLogger implements LoggingInterceptor.LogPrinter {

	@Override
	public void log(String message) {
		b.a.h.e.b().a(4, message, null);
	}
}
