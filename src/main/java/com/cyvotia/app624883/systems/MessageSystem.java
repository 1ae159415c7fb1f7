/*
 * Routes Android Message objects to handlers chosen by Message.what. Creation builds the table
 * once. A feed adapter and an album adapter, each with its own image load callback, are each
 * shared by a load handler and a refresh handler. Three error handlers need no adapter.
 * handleMessage looks up the code and reports whether a handler took it.
 */
package com.cyvotia.app624883.systems;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.activity.BaseActivity;
import com.cyvotia.app624883.album.AlbumAdapter;
import com.cyvotia.app624883.album.callback.AlbumLoadCallBack;
import com.cyvotia.app624883.feed.FeedAdapter;
import com.cyvotia.app624883.feed.handler.FeedConnectionErrorMessageHandler;
import com.cyvotia.app624883.feed.handler.FeedErrorMessageHandler;
import com.cyvotia.app624883.feed.handler.FeedListRefreshHandler;
import com.cyvotia.app624883.feed.handler.FeedLoadMessageHandler;
import com.cyvotia.app624883.feed.handler.FeedReloadErrorMessageHandler;
import com.cyvotia.app624883.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app624883.message.IMessageHandler;

import java.util.Map;
import java.util.TreeMap;

public class MessageSystem extends BaseSystem {
	/** message handlers keyed by Message.what **/
	private Map<Integer, IMessageHandler> handlers;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		handlers = new TreeMap<Integer, IMessageHandler>();

		ThumbnailLoadCallBack feedImageCallback = new ThumbnailLoadCallBack(context);
		AlbumLoadCallBack imageCallback = new AlbumLoadCallBack(context);
		
		FeedAdapter feedAdapter = new FeedAdapter(context , feedImageCallback);
		AlbumAdapter albumAdapter = new AlbumAdapter(context, imageCallback);
		
		// Codes 10001 and 10003 use the same handler class; only the adapter and the target view
		// id differ, so one fills the feed view and the other the album view.
		handlers.put(10001, new FeedLoadMessageHandler(context, feedAdapter, R.id.feedview));
		handlers.put(10003, new FeedLoadMessageHandler(context, albumAdapter, R.id.albumview));
		
		// These get the same adapter objects as the load handlers above, so a refresh acts on the
		// list those loaders filled.
		handlers.put(10004, new FeedListRefreshHandler(feedAdapter));
		handlers.put(10005, new FeedListRefreshHandler(albumAdapter));
		
		handlers.put(10006, new FeedErrorMessageHandler());
		handlers.put(10007, new FeedReloadErrorMessageHandler());
		handlers.put(10008, new FeedConnectionErrorMessageHandler());
		
		return true;
	}

	/**
	 * Returns false both before doOnCreate has built the table and for a code with no entry, such
	 * as 10002, leaving the message to the caller.
	 */
	public final boolean handleMessage(BaseActivity context, Message m) {
		if (handlers != null) {
			IMessageHandler handler = handlers.get(m.what);
			if (handler != null) {
				handler.handleMessage(context, m);
				return true;
			}
		}
		
		return false;
	}
	
	
}
