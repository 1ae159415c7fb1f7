package com.cyvotia.app624883.net;

import android.content.Context;

import com.cyvotia.app624883.event.ICallback;

import java.io.OutputStream;

/**
 * Downloads a URL into a stream and answers a cache/Result code: RESULT_SUCCESS with the body
 * written to out, or one of the RESULT_FAIL codes.
 */
public interface IDownloader {

	public void init(Context context);

	public void destroy(Context context);

	public int get(String url, OutputStream out, ICallback<?> callback);
}
