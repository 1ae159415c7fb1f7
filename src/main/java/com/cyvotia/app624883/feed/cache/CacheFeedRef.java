/*
 * Cache entry that holds one parsed feed, loaded either from its file on local storage or from the
 * owning FeedCache's provider. Both load paths keep the Feed they obtain in the feed field and
 * turn the outcome into a Result code, treating a feed with no entries as a failure. The cache
 * back-reference must be set before loading, since both paths reach the provider through it.
 */
package com.cyvotia.app624883.feed.cache;

import android.content.Context;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.cache.Result;
import com.cyvotia.app624883.cache.remote.RemoteCachePersistable;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.feed.IFeedRef;
import com.cyvotia.app624883.feed.components.Feed;
import com.cyvotia.app624883.feed.provider.FeedProviderResult;
import com.cyvotia.app624883.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable implements IFeedRef {
	private FeedCache cache;
	private Feed feed;
	private String title;
		
	public Feed getFeed() {
		return feed;
	}
	
	/**
	 * A feed object counts as loaded even when the load that produced it returned a failure code
	 * because the feed had no entries.
	 */
	public boolean isDataLoaded(Context context) {
		return (feed != null);
	}
	
	protected <T> int loadFromLocalStore(Context context, ICallback<T> callback) {
		File file = getFile(context);
		LogSystem.getLogger().debug("Loading feed from [" + file.getAbsolutePath() + "]");
		if (file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				feed = cache.getFeedProvider().getReader().read(url, in);
				int result;
				if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
					result = Result.RESULT_SUCCESS_FILE;
					
					// feed.max.life is in milliseconds and defaults to -1, which turns the age
					// check off; with 60000 and a file last written 90000 ms ago, the diff exceeds
					// the limit and the result becomes expired while the parsed feed stays held.
					long maxFeedLife = SystemManager.getInstance().getConfigSystem().getSysConfig().getLongProperty("feed.max.life",-1L);
					if (maxFeedLife > 0){
						long lastModified = file.lastModified();
						long diff = System.currentTimeMillis() - lastModified;
						// the cached copy is too old, so report it as expired
						if (diff > maxFeedLife){
							result = Result.RESULT_SUCCESS_EXPIRED;
						}
					}
				} else {
					result = Result.RESULT_FAIL_NOT_FOUND;
				}
				return result;
			} catch (FileNotFoundException e) {
				ErrorHandler.handleException(e);
				return Result.RESULT_FAIL_NOT_FOUND;
			} catch (SAXException e) {
				ErrorHandler.handleException(e);
				return Result.RESULT_FAIL_BAD_FEED;
			} catch (DOMException e) {
				ErrorHandler.handleException(e);
				return Result.RESULT_FAIL_BAD_FEED;
			} catch (ParserConfigurationException e) {
				ErrorHandler.handleException(e);
				return Result.RESULT_FAIL_INTERNAL_ERROR;
			} catch (IOException e) {
				ErrorHandler.handleException(e);
				return Result.RESULT_FAIL_IO_ERROR;
			} catch (Exception e){
				ErrorHandler.handleException(e);
				return Result.RESULT_FAIL_UNKNOWN;
			} finally {
				// The stream is closed on every path out of the try; a close failure is only
				// passed to the error handler and does not change the returned code.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						ErrorHandler.handleException(e);
					}
				}
			}			
		} else {
			LogSystem.getLogger().debug("File [" + file.getAbsolutePath() + "] does not exist");
			return Result.RESULT_FAIL_NOT_FOUND;
		}	
	}
	
	/**
	 * Starts from the provider's own result code and overrides it only when data came back:
	 * success if the feed has entries, bad feed if it is empty.
	 */
	protected <T> int loadFromProvider(Context context, ICallback<T> callback) {
		int retVal;
		if (cache.getFeedProvider() != null) {
			FeedProviderResult result = cache.getFeedProvider().getData(context, this, callback);	
			retVal = result.getResult();
			if (result.getData() != null) {
				feed = result.getData();
				if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
					retVal = Result.RESULT_SUCCESS;
				} else {
					retVal = Result.RESULT_FAIL_BAD_FEED;
				}
			} 
		} else {
			retVal = Result.RESULT_FAIL_NO_PROVIDER;
		}
		
		return retVal;
	}
	
	public final FeedCache getCache() {
		return cache;
	}
	
	protected final void setCache(FeedCache cache) {
		this.cache = cache;
	}
	
	public boolean save(Context context) throws Exception {
		return true;
	}

	public final String getSection() {
		return title;
	}

	public final void setSection(String title) {
		this.title = title;
	}
	
	/**
	 * Drops the held feed before the superclass removal so isDataLoaded reports false afterwards.
	 */
	public boolean onRemove(Context context, boolean removeFromDisk) {
		feed = null;
		return super.onRemove(context, removeFromDisk);
	}
}
