/*
 * Downloads a URL with one shared DefaultHttpClient that init creates and destroy shuts down, both
 * synchronized; get uses the client directly, so it must run between them. get maps the response
 * to a cache Result code: 404 to NOT_FOUND, any other non-2xx status or a missing body to
 * IO_ERROR, timeouts to TIMEOUT. A 2xx body is streamed through URLDownloader.copy under the size
 * limit.
 */
package com.cyvotia.app624883.net;

import android.content.Context;

import com.cyvotia.app624883.cache.Result;
import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.systems.LogSystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Downloader over org.apache.http's DefaultHttpClient. init makes the client, destroy releases it.
 */
@SuppressWarnings("deprecation")
public class HttpClientDownloader implements IDownloader {

	private DefaultHttpClient client;
	/**
	 * -1 means no limit, because copy ignores limits of 0 or less.
	 */
	private long maxDataSizeBytes = -1;

	public HttpClientDownloader(Context context) {
	}

	public synchronized void init(Context context) {
		// A second init keeps the existing client.
		if (client == null) {
			client = new DefaultHttpClient();
			// Both the connect and socket-read timeouts use the shared 20-second value.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), URLDownloader.TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(client.getParams(), URLDownloader.TIMEOUT_MS);
		}
	}

	public synchronized void destroy(Context context) {
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	public int get(String url, OutputStream out, ICallback<?> callback) {
		HttpGet request;
		try {
			request = new HttpGet(url);
			if (request.getURI().getScheme() == null || !request.getURI().getScheme().startsWith("http")) {
				return Result.RESULT_FAIL_INVALID_URL;
			}
		} catch (IllegalArgumentException e) {
			return Result.RESULT_FAIL_INVALID_URL;
		}
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			try {
				if (status == 404) {
					return Result.RESULT_FAIL_NOT_FOUND;
				}
				if (status < 200 || status >= 300 || entity == null) {
					LogSystem.getLogger().warn("[" + url + "] answered " + status);
					return Result.RESULT_FAIL_IO_ERROR;
				}
				InputStream in = entity.getContent();
				try {
					// An unknown content length is -1, so then only the running byte count
					// enforces the limit.
					return URLDownloader.copy(in, out, entity.getContentLength(), maxDataSizeBytes);
				} finally {
					in.close();
				}
			} finally {
				if (entity != null) {
					// Consuming the entity in finally hands the connection back to the manager on
					// every path, the 404 and error returns included.
					entity.consumeContent();
				}
			}
		} catch (SocketTimeoutException e) {
			return Result.RESULT_FAIL_TIMEOUT;
		} catch (ConnectTimeoutException e) {
			return Result.RESULT_FAIL_TIMEOUT;
		} catch (IOException e) {
			LogSystem.getLogger().warn("Download of [" + url + "] failed", e);
			// Other I/O failures abort the request; the timeout branches return without aborting.
			request.abort();
			return Result.RESULT_FAIL_IO_ERROR;
		}
	}

	public final long getMaxDataSizeBytes() {
		return maxDataSizeBytes;
	}

	public final void setMaxDataSizeBytes(long maxDataSizeBytes) {
		this.maxDataSizeBytes = maxDataSizeBytes;
	}
}
