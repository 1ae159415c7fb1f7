/*
 * Decodes a downloaded image stream into a Bitmap and records the bitmap and a result code in an
 * ImageProviderResult made by createResult. The download is written to the cache reference's own
 * file, and that file is kept afterwards.
 */
package com.cyvotia.app624883.image.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app624883.cache.Result;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.image.cache.ImageCacheRef;
import com.cyvotia.app624883.io.PatchInputStream;
import com.cyvotia.app624883.net.IDownloader;
import com.cyvotia.app624883.provider.UrlDataProvider;

import java.io.File;
import java.io.InputStream;

public class ImageProvider extends UrlDataProvider<Bitmap, ImageCacheRef, ImageProviderResult> {
	
	public ImageProvider(IDownloader downloader) {
		super(downloader);
	}

	@Override
	public ImageProviderResult createResult() {
		return new ImageProviderResult();
	}
	
	@Override
	public void loadFromStream(Context context, ImageProviderResult result, ImageCacheRef ref, InputStream is) throws Exception {
		String url = ref.getUrl().toLowerCase();
		try {
			Bitmap bmp;
			// The suffix is checked on the lowercased URL, so "A.JPG" becomes "a.jpg" and is
			// decoded through the wrapping stream, while "b.png" goes straight to the decoder.
			if(url.endsWith("jpg") || url.endsWith("jpeg")) { //images in jpeg format require special processing
				bmp = BitmapFactory.decodeStream(new PatchInputStream(is));
			} else { //all other images come here
				bmp = BitmapFactory.decodeStream(is);
			}
			if(bmp != null) {
				result.setData(bmp);
				result.setResult(Result.RESULT_SUCCESS);
			} else {
				// The decoder returns null when the data cannot be decoded, and that case is
				// reported as not found.
				result.setResult(Result.RESULT_FAIL_NOT_FOUND);
			}
		} catch(OutOfMemoryError e) {
			// Running out of memory during decoding becomes a result code, while other exceptions
			// still reach the caller.
			ErrorHandler.handleException(e);
			result.setResult(Result.RESULT_FAIL_OUT_OF_MEMORY);
		}
	}
	
	@Override
	public File getLocalTempFileForDownload(Context context, ImageCacheRef ref) {
		return ref.getFile(context);
	}
	
	@Override
	public boolean isRemoveTempFileAfterDownload() {
		return false;
	}
	
}
