/*
 * Exercises MainActivity end to end against the local backend: the home feed list and its rows,
 * thumbnails and the image cache, the section drawer and what each section type opens, refresh and
 * merging, Back through the history, error views and ads. Every test except the history one begins
 * with startMain from the base class. The tests read the screen through the text, shown and
 * feedView helpers. The feed database, history and image cache are reached through the
 * SystemManager and FeedManager singletons. Tests change that state directly and then check what
 * the activity shows.
 */
package com.cyvotia.app624883;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app624883.activity.MainActivity;
import com.cyvotia.app624883.ads.IAdUpdateCallback;
import com.cyvotia.app624883.ads.adupon.AdUponUrlBuilder;
import com.cyvotia.app624883.ads.custom.CustomAdViewFactory;
import com.cyvotia.app624883.ads.millennial.MillennialAdViewFactory;
import com.cyvotia.app624883.feed.FeedManager;
import com.cyvotia.app624883.feed.components.Entity;
import com.cyvotia.app624883.feed.components.Feed;
import com.cyvotia.app624883.feed.components.FeedEntity;
import com.cyvotia.app624883.messagepostage.MessagePostageActivity;
import com.cyvotia.app624883.phonegap.PhoneGapActivity;
import com.cyvotia.app624883.ui.SafeBitmapDrawable;
import com.cyvotia.app624883.util.DisplayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainScreenTest extends AppTestCase {

	/**
	 * HOME is the feed that the merge test loads from the database. BRIDGE is one of its entries,
	 * deleted locally there so the refresh must bring it back.
	 */
	private static final String HOME = "http://127.0.0.1:18624/feeds/home.xml";
	private static final String BRIDGE = "http://127.0.0.1:18624/stories/bridge";

	@Test
	public void homeFeedIsListedWithItsRows() throws Exception {
		MainActivity main = startMain();

		assertEquals("Cyvotia News", text(main, R.id.titletext));
		assertEquals("Home", text(main, R.id.slider_text));
		ListView list = feedView(main);
		// getView with a null convertView builds a fresh row on each call, so each check sees the
		// row as bound at that moment.
		assertEquals(4, list.getCount());
		View podcast = list.getAdapter().getView(1, null, list);
		assertEquals("Morning briefing podcast", ((TextView) podcast.findViewById(R.id.entryTitle)).getText().toString());
		assertEquals("Newsroom", ((TextView) podcast.findViewById(R.id.authorName)).getText().toString());
		// An audio entry shows only the audio icon; the movie icon stays gone.
		assertEquals(View.VISIBLE, podcast.findViewById(R.id.entryAudioIcon).getVisibility());
		assertEquals(View.GONE, podcast.findViewById(R.id.entryMovieIcon).getVisibility());
		View cafe = list.getAdapter().getView(3, null, list);
		assertEquals(View.VISIBLE, cafe.findViewById(R.id.entryGeoIcon).getVisibility());
		assertEquals("A family-run café has opened where the bookshop used to be.",
				((TextView) cafe.findViewById(R.id.entryDescription)).getText().toString());
	}

	/** the thumbnail arrives; once the cache recycles it, the row drops it and asks again */
	@Test
	public void thumbnailArrivesInTheList() throws Exception {
		final MainActivity main = startMain();
		final ListView list = feedView(main);
		// Row 0 is bound once before the wait; the wait then rebinds it until its icon is visible
		// and has a drawable.
		list.getAdapter().getView(0, null, list);

		waitFor("the thumbnail", () -> {
			ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.entryIcon);
			return icon.getVisibility() == View.VISIBLE && icon.getDrawable() != null;
		});

		// Recycling the cached bitmap behind the row's back means the next bind must hide the icon
		// rather than draw a recycled bitmap.
		SystemManager.getInstance().getCacheSystem().getImageCache().get("http://127.0.0.1:18624/images/thumb1.png").getThumbnail().recycle();
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.entryIcon).getVisibility());
		waitFor("the thumbnail again", () -> {
			ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.entryIcon);
			// The cast expects the icon's drawable to be a SafeBitmapDrawable. The wait ends only
			// once an unrecycled bitmap is shown again.
			return icon.getVisibility() == View.VISIBLE && !((SafeBitmapDrawable) icon.getDrawable()).isRecycled();
		});
	}

	/** the drawer lists the sections; a click opens the section by its type */
	@Test
	public void sectionsOpenByType() throws Exception {
		final MainActivity main = startMain();
		final ListView sections = (ListView) main.findViewById(R.id.section_list);
		// The drawer holds four sections. Position 1 is the Photos album, 2 the html section
		// About, and 3 the message section.
		assertEquals(4, sections.getCount());
		assertEquals("Photos", ((TextView) sections.getAdapter().getView(1, null, sections).findViewById(R.id.sectionName)).getText().toString());

		// The open state is awaited rather than asserted right after the menu click.
		shadowOf(main).clickMenuItem(R.id.mnu_sections);
		waitFor("the drawer", () -> ((SlidingDrawer) main.findViewById(R.id.slider)).isOpened());

		// The click closes the drawer at once, while the album view and its two images arrive
		// later.
		sections.performItemClick(null, 1, 1);
		assertFalse(((SlidingDrawer) main.findViewById(R.id.slider)).isOpened());
		waitFor("the album", () -> shown(main) == R.id.albumview
				&& ((GridView) main.findViewById(R.id.albumview)).getCount() == 2);

		sections.performItemClick(null, 2, 2);
		// The html and message sections start other activities instead of switching the main view.
		// Each getNextStartedActivity call takes one intent off the queue in turn.
		Intent html = shadowOf(main).getNextStartedActivity();
		assertEquals(PhoneGapActivity.class.getName(), html.getComponent().getClassName());
		assertEquals("About", html.getStringExtra("section"));

		sections.performItemClick(null, 3, 3);
		Intent message = shadowOf(main).getNextStartedActivity();
		assertEquals(MessagePostageActivity.class.getName(), message.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18624/message", message.getStringExtra("com.cyvotia.app624883.UiExtra.URL"));
	}

	/** an entry gone from the feed is soft-deleted and leaves the list, a new one appears */
	@Test
	public void refreshMergesTheFeed() throws Exception {
		final MainActivity main = startMain();
		Feed feed = FeedManager.getInstance().loadFeedByUrl(HOME);
		// The database is set up so the refresh has work in both directions. An extra entry is
		// linked to the home feed but not served by the backend, and BRIDGE is deleted locally
		// though it is still served.
		final Entity gone = new Entity();
		gone.setUrl("http://127.0.0.1:18624/stories/withdrawn");
		gone.setTitle("Withdrawn story");
		FeedManager.getInstance().getFeedEntryDao().create(gone);
		SystemManager.getInstance().getORMSystem().getHelper().getDao(FeedEntity.class).create(new FeedEntity(feed, gone));
		FeedManager.getInstance().getFeedEntryDao().delete(FeedManager.getInstance().loadEntryByUrl(BRIDGE));

		shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		// Status 1 marks a soft-deleted entry. The wait needs both the progress indicator hidden
		// and the withdrawn entry marked.
		waitFor("the merged list", () -> main.findViewById(R.id.slider_progress).getVisibility() == View.GONE
				&& FeedManager.getInstance().loadEntryByUrl(gone.getUrl()).getStatus() == 1);
		assertNotNull(FeedManager.getInstance().loadEntryByUrl(BRIDGE));
		// The count stays four: the withdrawn entry leaves the list, and BRIDGE is back at
		// position 2.
		assertEquals(4, feedView(main).getCount());
		assertEquals("Bridge opening on video", ((Entity) feedView(main).getItemAtPosition(2)).getTitle());
	}

	/** without a network, refresh only shows the dialog */
	@Test
	public void refreshWithoutNetworkShowsDialog() throws Exception {
		MainActivity main = startMain();
		ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(manager).setActiveNetworkInfo(null);

		shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The refresh icon stays visible, so no refresh was started.
		assertEquals(View.VISIBLE, main.findViewById(R.id.slider_refresh).getVisibility());
	}

	/** a touch on the drawer's refresh icon refreshes */
	@Test
	public void refreshIconTouchRefreshes() throws Exception {
		MainActivity main = startMain();
		final View icon = main.findViewById(R.id.slider_refresh);
		Rect rect = new Rect();
		icon.getGlobalVisibleRect(rect);

		// The single ACTION_DOWN at the icon's centre goes to the drawer. The drawer must report
		// it handled and swap the icon for the progress indicator.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0);
		assertTrue(main.findViewById(R.id.slider).dispatchTouchEvent(down));
		assertEquals(View.VISIBLE, main.findViewById(R.id.slider_progress).getVisibility());
		assertEquals(View.GONE, icon.getVisibility());
		// The icon comes back once the refresh ends.
		waitFor("the refresh", () -> icon.getVisibility() == View.VISIBLE);
	}

	/** Back walks the history and leaves at the first location; a new MainActivity reopens the last */
	@Test
	public void backWalksTheHistory() throws Exception {
		// The controller is kept so the first activity can be taken through pause, stop and
		// destroy before a second one is built.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = first.get();
		waitFor("the home feed", () -> shown(main) == R.id.feedview && feedView(main).getCount() > 0);
		final ListView sections = (ListView) main.findViewById(R.id.section_list);
		sections.performItemClick(null, 1, 1);
		waitFor("the album", () -> shown(main) == R.id.albumview);

		// Back from the album returns to the home feed without finishing, since an earlier
		// location is in the history.
		main.onBackPressed();
		waitFor("the home feed", () -> shown(main) == R.id.feedview && "Home".equals(text(main, R.id.slider_text)));
		assertFalse(main.isFinishing());

		sections.performItemClick(null, 1, 1);
		waitFor("the album", () -> shown(main) == R.id.albumview);
		// The history outlives the destroyed activity, so the new MainActivity reopens the album.
		// Back then finishes it, the album being its first location.
		first.pause().stop().destroy();

		final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the album again", () -> shown(again) == R.id.albumview
				&& ((GridView) again.findViewById(R.id.albumview)).getCount() == 2);
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}

	/** a feed that fails shows the error view; its button goes back */
	@Test
	public void failingFeedsShowTheErrorView() throws Exception {
		final MainActivity main = startMain();
		// go sends main to a feed the backend does not serve. The error text and the drawer title
		// both change to the failure.
		SystemManager.getInstance().getHistorySystem().go(main, "http://127.0.0.1:18624/feeds/missing.xml", "Missing", R.id.feedview);
		waitFor("the error view", () -> shown(main) == R.id.errorview);
		assertEquals(main.getString(R.string.RESULT_FAIL_NOT_FOUND), text(main, R.id.error_text));
		assertEquals("Aw Snap!", text(main, R.id.slider_text));
		// The error button leads back to the home feed.
		main.findViewById(R.id.error_button).performClick();
		waitFor("the home feed", () -> shown(main) == R.id.feedview);

		SystemManager.getInstance().getHistorySystem().go(main, "http://127.0.0.1:18624/feeds/broken.xml", "Broken", R.id.feedview);
		// A feed that is served but cannot be parsed gives the bad-feed text in the same error
		// view.
		waitFor("the bad feed", () -> main.getString(R.string.RESULT_FAIL_BAD_FEED).equals(text(main, R.id.error_text)));

		ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		// With no network, the title shows the no-connection text while the error view is
		// displayed.
		SystemManager.getInstance().getHistorySystem().go(main, "http://127.0.0.1:18624/feeds/offline.xml", "Offline", R.id.feedview);
		waitFor("no connection", () -> "No Internet Connection".equals(text(main, R.id.slider_text)));
		assertEquals(R.id.errorview, shown(main));
	}

	/** the debug ad shows the banner and moves the content up by its height */
	@Test
	public void debugAdShowsTheBanner() throws Exception {
		MainActivity main = startMain();
		LinearLayout marker = (LinearLayout) main.findViewById(R.id.ad_marker);
		assertEquals(View.VISIBLE, marker.getVisibility());
		assertEquals(1, marker.getChildCount());
		assertNotNull(((ImageView) marker.getChildAt(0)).getDrawable());
		ViewGroup flipper = (ViewGroup) main.findViewById(R.id.main_content_flipper);
		// The handle is 40 dp in pixels, truncated by the int cast; at density 2.0 it is 80. The
		// content's bottom margin is that plus DisplayUtils.getDIP(50) for the banner.
		int handle = (int) (40 * main.getResources().getDisplayMetrics().density);
		assertEquals(handle + DisplayUtils.getDIP(50), ((FrameLayout.LayoutParams) flipper.getLayoutParams()).bottomMargin);
	}

	/** custom loads the ad tag asset, adupon the built URL with the configured ids, millennial is unsupported */
	@Test
	public void otherAdTypes() throws Exception {
		MainActivity main = startMain();
		IAdUpdateCallback quiet = new IAdUpdateCallback() {
			public void onAdUpdateSucceeded() {}
			public void onAdUpdateFailed(int errorCode, String description) {}
		};
		// createAdView gets a null second argument. triggerAdUpdate then loads the bundled asset
		// page into that WebView.
		WebView custom = new CustomAdViewFactory().createAdView(main, null);
		new CustomAdViewFactory().triggerAdUpdate(custom, quiet);
		assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(custom).getLastLoadedUrl());

		String url = new AdUponUrlBuilder().buildUrl(main);
		// The message argument prints the whole URL if either check fails.
		assertTrue(url, url.startsWith("http://127.0.0.1:18624/adproxy/j/1001/2002/0/w.320/h.50/"));
		assertTrue(url, url.contains("/aid.624883/app.Cyvotia+News/"));

		assertFalse(new MillennialAdViewFactory().isSupported());
	}
}
