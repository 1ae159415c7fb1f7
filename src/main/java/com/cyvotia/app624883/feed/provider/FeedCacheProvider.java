/*
 * Feed provider for cache references: the download target is the file the reference itself names,
 * and that file is not flagged for removal after download.
 */
package com.cyvotia.app624883.feed.provider;

import android.content.Context;

import com.cyvotia.app624883.feed.FeedReader;
import com.cyvotia.app624883.feed.cache.CacheFeedRef;
import com.cyvotia.app624883.net.IDownloader;

import java.io.File;

public class FeedCacheProvider extends FeedProvider<CacheFeedRef>
{
	public FeedCacheProvider(FeedReader reader, IDownloader downloader)
	{
		super(reader, downloader);
	}

	@Override
	public File getLocalTempFileForDownload(Context context, CacheFeedRef providable)
	{
		return providable.getFile(context);
	}

	@Override
	public boolean isRemoveTempFileAfterDownload()
	{
		return false;
	}
}
