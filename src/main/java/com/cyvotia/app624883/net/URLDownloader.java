/*
 * Downloads a URL with a fresh HttpURLConnection per call, so init and destroy have nothing to do,
 * and maps the outcome to the same cache Result codes as HttpClientDownloader. It also owns the
 * 20-second TIMEOUT_MS and the copy routine both downloaders use to stream a body under
 * maxDataSizeBytes.
 */
package com.cyvotia.app624883.net;

import android.content.Context;

import com.cyvotia.app624883.cache.Result;
import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.systems.LogSystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Downloader over HttpURLConnection.
 */
public class URLDownloader implements IDownloader {

	/**
	 * Package-private so HttpClientDownloader can use the same timeout.
	 */
	static final int TIMEOUT_MS = 20000;

	private long maxDataSizeBytes = -1;

	public URLDownloader(Context context) {
	}

	public void init(Context context) {
	}

	public void destroy(Context context) {
	}

	public int get(String url, OutputStream out, ICallback<?> callback) {
		HttpURLConnection connection = null;
		try {
			URL address = new URL(url);
			// A "file:" URL parses here but is refused.
			if (!address.getProtocol().startsWith("http")) {
				return Result.RESULT_FAIL_INVALID_URL;
			}
			connection = (HttpURLConnection) address.openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);

			// Reading the status code sends the request and waits for the answer.
			int status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_NOT_FOUND) {
				return Result.RESULT_FAIL_NOT_FOUND;
			}
			if (status < 200 || status >= 300) {
				LogSystem.getLogger().warn("[" + url + "] answered " + status);
				return Result.RESULT_FAIL_IO_ERROR;
			}
			InputStream in = connection.getInputStream();
			try {
				return copy(in, out, connection.getContentLength(), maxDataSizeBytes);
			} finally {
				in.close();
			}
		} catch (MalformedURLException e) {
			return Result.RESULT_FAIL_INVALID_URL;
		} catch (IllegalArgumentException e) {
			return Result.RESULT_FAIL_INVALID_URL;
		} catch (SocketTimeoutException e) {
			return Result.RESULT_FAIL_TIMEOUT;
		} catch (IOException e) {
			LogSystem.getLogger().warn("Download of [" + url + "] failed", e);
			return Result.RESULT_FAIL_IO_ERROR;
		} finally {
			// Disconnecting in finally frees the connection on every return, early ones included.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Copies the body, or stops with RESULT_FAIL_DATA_TOO_LARGE once it is known to pass the
	 * limit (a limit of 0 or less means none).
	 */
	static int copy(InputStream in, OutputStream out, long contentLength, long maxBytes) throws IOException {
		// A length announced in advance is checked before any read: with a limit of 1000, a length
		// of 5000 fails at once, and an unknown length of -1 passes.
		if (maxBytes > 0 && contentLength > maxBytes) {
			return Result.RESULT_FAIL_DATA_TOO_LARGE;
		}
		byte[] buffer = new byte[8192];
		long total = 0;
		int read;
		while ((read = in.read(buffer)) != -1) {
			total += read;
			// The count is checked before writing, so with a limit of 10000 the second 8192-byte
			// read (total 16384) fails unwritten, but the first 8192 bytes are already in out.
			if (maxBytes > 0 && total > maxBytes) {
				return Result.RESULT_FAIL_DATA_TOO_LARGE;
			}
			out.write(buffer, 0, read);
		}
		out.flush();
		return Result.RESULT_SUCCESS;
	}

	public final long getMaxDataSizeBytes() {
		return maxDataSizeBytes;
	}

	public final void setMaxDataSizeBytes(long maxDataSizeBytes) {
		this.maxDataSizeBytes = maxDataSizeBytes;
	}
}
