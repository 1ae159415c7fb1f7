package com.cyvotia.app624883.net;

import android.content.Context;

import com.cyvotia.app624883.cache.Result;
import com.cyvotia.app624883.event.ICallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Tries each downloader in turn until one succeeds. Each try writes to its own buffer, so a
 * failed try leaves nothing behind in out.
 */
public class FallbackDownloader implements IDownloader {

	private final IDownloader[] downloaders;

	public FallbackDownloader(IDownloader... downloaders) {
		this.downloaders = downloaders;
	}

	public void init(Context context) {
		for (IDownloader downloader : downloaders) {
			downloader.init(context);
		}
	}

	public void destroy(Context context) {
		for (IDownloader downloader : downloaders) {
			downloader.destroy(context);
		}
	}

	public int get(String url, OutputStream out, ICallback<?> callback) {
		int result = Result.RESULT_FAIL_NO_PROVIDER;
		for (IDownloader downloader : downloaders) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			result = downloader.get(url, buffer, callback);
			if ((result & Result.MASK) == Result.SUCCESS) {
				try {
					buffer.writeTo(out);
				} catch (IOException e) {
					return Result.RESULT_FAIL_IO_ERROR;
				}
				break;
			}
		}
		return result;
	}
}
