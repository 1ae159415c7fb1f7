/*
 * Reports stream progress: the bytes moved by one read or write, plus the running total.
 */
package com.cyvotia.app624883.io;

import java.io.InputStream;
import java.io.OutputStream;

public interface IIOCallback {
	void onBytesWritten(OutputStream stream, int bytesWritten, long totalBytesWritten);
	void onBytesRead(InputStream stream, int bytesRead, long totalBytesRead);
}
