/*
 * Routes navigation between app views and records it in a History. The public go overloads and
 * reload all funnel into one private go, which can record the location. It then opens the feed or
 * album through FeedManager, starts an activity for the PhoneGap and message postage views, or
 * shows any other view through ViewSystem. The previous-entry methods step back through the
 * history and remember the entry they reach in last.
 */
package com.cyvotia.app624883.systems;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.activity.BaseActivity;
import com.cyvotia.app624883.feed.FeedManager;
import com.cyvotia.app624883.history.History;
import com.cyvotia.app624883.history.HistoryLocation;
import com.cyvotia.app624883.messagepostage.MessagePostageActivity;
import com.cyvotia.app624883.phonegap.PhoneGapActivity;

public class HistorySystem extends BaseSystem {
	
	private History history;
	/**
	 * Most recent location reached: set when a location is recorded or a previous entry is taken,
	 * and null until then.
	 */
	private HistoryLocation last;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		history = new History();
		return true;
	}
	
	public boolean goToPrevious(BaseActivity source)
	{
		boolean retVal = false;
		
		// Until doOnCreate builds the history, each previous-entry method returns false.
		if (history != null)
		{
			HistoryLocation prev = history.previous();
			if(prev != null)
			{
				last = prev;
				// Replayed with addToHistory false so the step back is not recorded again.
				go(source, prev.url, prev.section, prev.view, false);
				retVal = true;
			}
		}
		
		return retVal;
	}
	
	/**
	 * Takes the previous entry into last without navigating.
	 */
	public boolean popPrevious()
	{
		boolean retVal = false;
		
		if (history != null)
		{
			HistoryLocation prev = history.previous();
			if(prev != null)
			{
				last = prev;
				retVal = true;
			}
		}
		
		return retVal;
	}
	/**
	 * Get the previous (but don't remove)
	 * If it equals url as param, then "pop" it
	 */
	public boolean popPrevious(String url)
	{
		boolean retVal = false;
		
		if (history != null)
		{
			HistoryLocation prev = history.peekPrevious();
			// For example, with a previous entry for url A, popPrevious(A) pops it and
			// popPrevious(B) leaves history unchanged.
			if(prev != null && prev.url.equals(url))
			{
				retVal = popPrevious();
			}
		}
		
		return retVal;
	}
	/**
	 * Navigates to the previous entry found by peekPrevious, so unlike goToPrevious the entry
	 * stays in history.
	 */
	public boolean sneakPrevious(BaseActivity source)
	{
		boolean retVal = false;
		
		if (history != null)
		{
			HistoryLocation prev = history.peekPrevious();
			if(prev != null)
			{
				last = prev;
				go(source,prev.url, prev.section, prev.view,false);
				retVal = true;
			}
		}
		
		return retVal;
	}

	public final void go(BaseActivity source, HistoryLocation loc)
	{
		go(source, loc.url, loc.section, loc.view);		
	}

	/**
	 * Reopens a location without adding it to history.
	 */
	public final void reload(BaseActivity source, String url, String section, int viewId)
	{
		go(source, url, section, viewId, false);
	}
	public final void go(BaseActivity source, String url, String section, int viewId)
	{
		go(source, url, section, viewId, true);
	}

	// PHONEGAP opens the PhoneGap web view, MESSAGE_POSTAGE the message postage view; neither is
	// recorded in history
	private final void go(BaseActivity source, String url, String section, int viewId, boolean addToHistory)
	{
		if(addToHistory && viewId != ViewSystem.MESSAGE_POSTAGE && viewId != ViewSystem.PHONEGAP)
		{
			// The location that history.add returns becomes last.
			last = (history.add(url, section, viewId));
		}
		switch (viewId) {
		case R.id.feedview:
			// The addToHistory flag is passed on to FeedManager.
			FeedManager.getInstance().loadFeed(source, url, section, addToHistory);
			break;
			
		case R.id.albumview:
			FeedManager.getInstance().loadAlbum(source, url, section, addToHistory);
	    	break;
	    	
		case ViewSystem.PHONEGAP:
			Intent i = new Intent(source, PhoneGapActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    		Bundle data = new Bundle();
            // Only the section is passed to PhoneGapActivity; the url is not.
            data.putString("section", section);
            i.putExtras(data);
            source.startActivity(i);
			break;

        case ViewSystem.MESSAGE_POSTAGE:
            Intent simpleIntent = new Intent(source, MessagePostageActivity.class);
            simpleIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            simpleIntent.putExtra("com.cyvotia.app624883.UiExtra.URL", url);
            source.startActivity(simpleIntent);
           break;

        default:
			// Any other id is treated as a view managed by ViewSystem.
			SystemManager.getInstance().getViewSystem().showView(viewId);
		}
	}
	
	public final HistoryLocation getLast()
	{
		return last;
	}
}
