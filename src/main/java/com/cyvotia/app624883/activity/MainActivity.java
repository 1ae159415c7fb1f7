/*
 * Runs the main screen: album grid, feed list, content flipper, a sliding drawer with a refresh
 * icon and status text, and an optional ad bar. onCreate sets up SystemManager and its ORM system,
 * the theme, listeners and sections, then opens either the last history entry or the configured
 * home section. Every lifecycle callback goes to SystemManager and the ORM system inside a try
 * block, so the framework's super call still runs on failure. Thread messages either update the
 * status text or go to the message system.
 */
package com.cyvotia.app624883.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.ads.IAdUpdateCallback;
import com.cyvotia.app624883.album.listener.AlbumThumbnailOnClickListener;
import com.cyvotia.app624883.config.AppConfig;
import com.cyvotia.app624883.config.Section;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.error.ErrorPageButtonClickListener;
import com.cyvotia.app624883.feed.FeedManager;
import com.cyvotia.app624883.feed.callback.FeedLoadCallBack;
import com.cyvotia.app624883.feed.listener.FeedEntryOnClickListener;
import com.cyvotia.app624883.section.SectionOnClickListener;
import com.cyvotia.app624883.section.Sections;
import com.cyvotia.app624883.systems.LogSystem;
import com.cyvotia.app624883.ui.CustomImageView;
import com.cyvotia.app624883.util.ConnectionUtils;
import com.cyvotia.app624883.util.DialogUtils;
import com.cyvotia.app624883.util.DisplayUtils;
import com.cyvotia.app624883.util.StringUtils;

public class MainActivity extends BaseActivity
{
	/**
	 * Null when ads are disabled. Otherwise it holds the view from the ad system, shared with the
	 * section listener and released in onDestroy.
	 */
	private View adView;
	private TextView statusBar;
	/**
	 * Bottom margin added to the content flipper once an ad loads; onCreate replaces 50 with
	 * DisplayUtils.getDIP(50).
	 */
	private int adMargin = 50;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			setContentView(R.layout.main);

			// SystemManager is set up before its ORM system and before any getter below is used.
			// onDestroy tears them down in the reverse order.
			SystemManager.getInstance().onCreate(this);
			SystemManager.getInstance().getORMSystem().onCreate(this);
			adMargin  = DisplayUtils.getDIP(50);

			AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
			appConfig.getTheme().apply(this, appConfig.getAppName());			
			
			//get ui items
			final LinearLayout marker = (LinearLayout)findViewById(R.id.ad_marker);
			View textView = findViewById(R.id.slider_text);
			final CustomImageView sliderRefresh = (CustomImageView)findViewById(R.id.slider_refresh);
			final SlidingDrawer slider = (SlidingDrawer)findViewById(R.id.slider);

			
			// Holds the refresh icon's visible bounds padded by 4 pixels. It is recomputed on
			// every layout of the icon and whenever the drawer opens or closes, so it follows the
			// icon.
			final Rect imageRect = new Rect();
			sliderRefresh.setOnLayoutListener(new CustomImageView.OnLayoutListener()
			{
				public void onLayout(Rect changed)
				{
					getRefreshRect(sliderRefresh, imageRect);
				}
			});

			// Only an ACTION_DOWN inside the padded rectangle refreshes and consumes the touch.
			// Any other touch returns false, so the drawer's own touch handling still runs.
			slider.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if (LogSystem.getLogger().isDebugEnabled())
						{
							LogSystem.getLogger().debug(
									"Slider touch at ["
											+ (int) (event.getRawX()) + ","
											+ (int) (event.getRawY()) + "]");
						}

						// Raw coordinates are tested against the global rectangle. For example, an
						// icon at 100,200 to 140,240 accepts touches from 96,196 to 144,244.
						if (imageRect.contains((int) (event.getRawX()),
								(int) (event.getRawY())))
						{
							if (LogSystem.getLogger().isDebugEnabled())
							{
								LogSystem.getLogger().debug("Refresh touched");
							}
							
							doRefresh();
							return true;
						}
					}

					return false;
				}
			});

			
			slider.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener()
			{
				public void onDrawerOpened()
				{
					getRefreshRect(sliderRefresh, imageRect);
				}
			});

			slider.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener()
			{
				public void onDrawerClosed()
				{
					getRefreshRect(sliderRefresh, imageRect);
				}
			});

			statusBar = (TextView)textView;

            // The ad view is created now but added to the marker only after a successful update.
            if(SystemManager.getInstance().getAdSystem().isEnabled())
            {
    			LogSystem.getLogger().info("Creating ad view...");
    			adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);           
                
                IAdUpdateCallback callback = new IAdUpdateCallback(){
				
					@Override
					public void onAdUpdateSucceeded()
					{
						marker.addView(adView);
                        marker.setVisibility(View.VISIBLE);  
                        
                        // make room for the ad below the main content
                        ViewGroup mainContentFlipper = (ViewGroup)findViewById(R.id.main_content_flipper);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mainContentFlipper.getLayoutParams();
                        // Adds to the flipper's existing bottom margin rather than replacing it.
                        // The cast requires the flipper to have FrameLayout parameters.
                        params.bottomMargin = params.bottomMargin + adMargin;
                        mainContentFlipper.setLayoutParams(params);  
					}
					
					@Override
					public void onAdUpdateFailed(int code, String error)
					{
						// On failure the view is never attached, yet adView stays non-null, so
						// later refreshes still request ads.
						marker.setVisibility(View.GONE);
	                	LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + code + "], Msg [" + error + "]");
					}
				};
                
                SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
            }
            else
            {
            	if(LogSystem.getLogger().isDebugEnabled())
            	{
            		LogSystem.getLogger().debug("Ads disabled.  See previous log messages for reason.");
            	}
            }
			
			GridView grid = (GridView) findViewById(R.id.albumview);
			grid.setOnItemClickListener(new AlbumThumbnailOnClickListener(this));
			ListView feedView = (ListView) findViewById(R.id.feedview);
			feedView.setOnItemClickListener(new FeedEntryOnClickListener(this));
			findViewById(R.id.error_button).setOnClickListener(new ErrorPageButtonClickListener(this));
			
			
			
			// adView is null here when ads are disabled.
			SectionOnClickListener listener = new SectionOnClickListener(this, adView);
			Sections.initSections(this, listener);

			// Hides the refresh icon and shows the spinner before the first section loads.
			showSliderProgess();

			// Reopens the last history entry if there is one. Otherwise it maps the home section's
			// type to a view type and opens the home url and name.
			if(SystemManager.getInstance().getHistorySystem().getLast() != null)
			{
				SystemManager.getInstance().getHistorySystem().go(this, SystemManager.getInstance().getHistorySystem().getLast());
			}
			else
			{
		    	Section homeSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
				
				int type = SystemManager.getInstance().getViewSystem().getViewForType(homeSection.getSectionType());	    	
				SystemManager.getInstance().getHistorySystem().go(this, homeSection.getUrl(), homeSection.getSectionName(), type);				
			}
		}
		catch(Exception ex)
		{
			 ErrorHandler.handleException(ex);
		}
	}
	
	@Override
	protected void handleThreadMessage(Message msg) 
	{
		// Code 10099 carries a text string in its data bundle; empty text, as judged by
		// StringUtils.isEmpty, leaves the status bar unchanged. Every other code goes to the
		// message system with this activity.
		if(msg.what == 10099)
		{
			Bundle bundle = msg.getData();
			String text = bundle.getString("text");
			
			if(!StringUtils.isEmpty(text))
			{
				statusBar.setText(text);
			}			
		}
		else
		{
			SystemManager.getInstance().getMessageSystem().handleMessage(this, msg);					
		}
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			// Failures are reported instead of thrown, so super.onDestroy always runs as the
			// framework requires.
			SystemManager.getInstance().getORMSystem().onDestroy(this);
			SystemManager.getInstance().onDestroy(this);
			
			if(adView != null)
			{
				ViewGroup parent = (ViewGroup) adView.getParent();
				
				if(parent != null)
				{
					parent.removeView(adView);
				}
					
				// The WebView is destroyed whether or not the ad view was attached to a parent.
				if(adView instanceof WebView)
				{
					((WebView)adView).destroy();
				}
				
				adView = null;
			}
		}
		catch(Exception ex)
		{
			 ErrorHandler.handleException(ex);
		}
		super.onDestroy();
	}
	
	
	@Override
	protected void onPause()
	{
		try
		{
			SystemManager.getInstance().onPause(this);
			SystemManager.getInstance().getORMSystem().onPause(this);
		}
		catch(Exception ex)
		{
			 ErrorHandler.handleException(ex);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		try
		{
			SystemManager.getInstance().onResume(this);
			SystemManager.getInstance().getORMSystem().onResume(this);
		}
		catch(Exception ex)
		{
			 ErrorHandler.handleException(ex);
		}
		super.onResume();
	}
	
	
	@Override
	protected void onStart()
	{
		try
		{
			SystemManager.getInstance().onStart(this);
			SystemManager.getInstance().getORMSystem().onStart(this);
		}
		catch(Exception ex)
		{
			 ErrorHandler.handleException(ex);
		}
		super.onStart();
	}
	
	
	@Override
	protected void onStop()
	{
		try
		{
			SystemManager.getInstance().onStop(this);
			SystemManager.getInstance().getORMSystem().onStop(this);
		}
		catch(Exception ex)
		{
			 ErrorHandler.handleException(ex);
		}
		super.onStop();
	}
	
	
	

    
	/**
	 * Back first closes an open drawer, then still asks history to step back. Only when there is
	 * no previous entry does the default Back run, which finishes the activity.
	 */
	@Override
	public void onBackPressed() 
	{	    	
        final SlidingDrawer slider = (SlidingDrawer)findViewById(R.id.slider);
        
        if(slider != null && slider.isOpened())
        {
           slider.animateClose();        	
        }
        
        if (!SystemManager.getInstance().getHistorySystem().goToPrevious(this))
		{
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
    {
		super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
        return true;
    }
	
	/**
	 * Ignores the requested animations and always passes 0, 0, so any caller's transition runs
	 * without animation.
	 */
	@Override 
	public void overridePendingTransition (int enterAnim, int exitAnim)
	{
		super.overridePendingTransition(0, 0);
	}
	 

	/**
	 * Returns true for the two handled items and false for any other, so other handlers can act on
	 * them.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean rc = true;

        switch (item.getItemId())
        {
	        case R.id.mnu_sections:
	        {
	            final SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);
	            
	            if (slider != null)
	            {
	                slider.animateOpen();
	            }
	            break;
	        }

	        case R.id.mnu_refresh:
	        	doRefresh();
	        	break;
            default:
            	rc = false;
            	break;
        }

        return rc;
    }

    @SuppressWarnings("deprecation")
	private void doRefresh()
    {
		// Without a network connection only an error dialog appears and nothing reloads. Otherwise
		// the section last shown in history is reloaded, or the home section when history is
		// empty.
		if(ConnectionUtils.isNetworkAvailable(this))
		{
			showSliderProgess();
			
			String url;
			String section;
			
			if(SystemManager.getInstance().getHistorySystem().getLast() != null)
			{
				url = SystemManager.getInstance().getHistorySystem().getLast().url;
				section = SystemManager.getInstance().getHistorySystem().getLast().section;
			}
			else
			{
				Section homeSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
				url = homeSection.getUrl();
				section = homeSection.getSectionName();
			}
	
			FeedLoadCallBack feedLoadCallBack;
			
			// The url's section type picks the target. Album sections load into the album grid
			// with code 10003; all others load into the feed list with 10001. Both pass the slider
			// id and 10007.
			if(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().get(url).getSectionType().equals("album"))
			{
				feedLoadCallBack = new FeedLoadCallBack(this, url, section, R.id.albumview, R.id.slider, 10003, 10007, false);
			}
			else
			{
				feedLoadCallBack = new FeedLoadCallBack(this, url, section, R.id.feedview, R.id.slider, 10001, 10007, false);					
			}
				
			FeedManager.getInstance().updateFeedAsync(this, url, feedLoadCallBack);
			
			// The ad is refreshed with a null callback, so the success path that changes margins
			// is not run again.
			if(adView != null)
			{
				SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
			}
		}
		else
		{
			DialogUtils.errorDialog(this, "No Internet Connection");
		}
	}
	

	/**
	 * Show the progess spinner in the slider
	 */
	private final void showSliderProgess()
    {
		View imgRefresh = findViewById(R.id.slider_refresh);

		findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
		// GONE rather than INVISIBLE also frees the icon's space while the spinner shows.
		imgRefresh.setVisibility(View.GONE);
    }


	
	private final void getRefreshRect(CustomImageView sliderRefresh, Rect imageRect)
	{
		sliderRefresh.getGlobalVisibleRect(imageRect);
		// A negative inset grows the rectangle by 4 pixels on each side, enlarging the tap target
		// around the icon.
		imageRect.inset(-4, -4);
	}

}
