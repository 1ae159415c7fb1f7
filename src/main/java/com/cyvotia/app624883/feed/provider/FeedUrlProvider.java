/*
 * Feed provider for plain URLs: each download goes to a file in the app storage folder named by
 * the URL's MD5 hash, and that file is flagged for removal after download.
 */
package com.cyvotia.app624883.feed.provider;

import android.content.Context;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.feed.FeedReader;
import com.cyvotia.app624883.net.IDownloader;
import com.cyvotia.app624883.provider.SimpleUrlProvidable;
import com.cyvotia.app624883.util.HashUtils;

import java.io.File;

public class FeedUrlProvider extends FeedProvider<SimpleUrlProvidable>
{
	public FeedUrlProvider(FeedReader reader, IDownloader downloader)
	{
		super(reader, downloader);
	}

	@Override
	public File getLocalTempFileForDownload(Context context, SimpleUrlProvidable providable)
	{
		String feedFolderPath = SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context).getAbsolutePath();
		// Hashing yields a filename without URL characters and the same name for the same URL, so
		// repeat loads share one path.
		String feedFileName = HashUtils.getMd5Hash(providable.getUrl());
		return new File(feedFolderPath + System.getProperty("file.separator") + feedFileName);
	}

	@Override
	public boolean isRemoveTempFileAfterDownload()
	{
		return true;
	}
}
