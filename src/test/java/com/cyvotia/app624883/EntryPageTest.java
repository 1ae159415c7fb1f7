/*
 * Drives the entry page flow from end to end. A tap on a home feed row starts WebViewActivity,
 * whose web view client handles the playaudio, playvideo and showmap links and hands any other
 * link to the system. follow builds each next activity the way the system would. Each test opens
 * the home feed row that holds the media it checks, and the feed launch and Socialize entity
 * loader tests reach the same page by their own routes.
 */
package com.cyvotia.app624883;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.VideoView;

import com.cyvotia.app624883.activity.FeedLaunchActivity;
import com.cyvotia.app624883.activity.MainActivity;
import com.cyvotia.app624883.activity.MapViewActivity;
import com.cyvotia.app624883.activity.VideoViewActivityNew;
import com.cyvotia.app624883.activity.WebViewActivity;
import com.cyvotia.app624883.config.SystemConfig;
import com.cyvotia.app624883.media.audio.AudioService;
import com.cyvotia.app624883.socialize.CyvoTiaEntityLoader;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.socialize.entity.Entity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Properties;

public class EntryPageTest extends AppTestCase {

	/**
	 * The home feed the backend serves; pages opened from it carry this as their url extra.
	 */
	private static final String HOME = "http://127.0.0.1:18624/feeds/home.xml";

	/** taps row `position` of the home feed and opens the entry page it starts */
	private WebViewActivity openEntry(int position) throws Exception {
		// startMain returns only once the feed is listed, so the item click has rows to hit.
		MainActivity main = startMain();
		feedView(main).performItemClick(null, position, position);
		return follow(main);
	}

	private static WebView webView(WebViewActivity page) {
		return (WebView) page.findViewById(R.id.entry_webview);
	}

	private static void tapLink(WebViewActivity page, String url) {
		WebView view = webView(page);
		// Calls the page's web view client directly, as a tapped link would, without loading any
		// page.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	@Test
	public void rowTapOpensTheFormattedEntry() throws Exception {
		// Row 3 is the cafe story: it has a geo point, so a showmap link appears, and no audio, so
		// there is no playaudio link; its menu link comes through as an absolute anchor.
		WebViewActivity page = openEntry(3);

		assertEquals(HOME, page.getIntent().getStringExtra("url"));
		assertEquals("New café on the old square", page.getIntent().getStringExtra("caption"));
		String html = shadowOf(webView(page)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("New café on the old square"));
		assertTrue(html.contains("Ana Reyes"));
		assertTrue(html.contains("showmap://"));
		assertFalse(html.contains("playaudio://"));
		assertTrue(html.contains("<a href=\"http://127.0.0.1:18624/stories/cafe-menu\">"));
	}

	@Test
	public void playAudioPlaysTheEntrysTrack() throws Exception {
		String track = "http://127.0.0.1:18624/media/briefing.wav";
		// The service is started and bound by hand, and the player is given media info for the
		// track, so a bind from the page reaches this instance and playback can report that it is
		// playing.
		final AudioService service = Robolectric.setupService(AudioService.class);
		shadowOf((android.app.Application) context)
				.setComponentNameAndServiceForBindService(new ComponentName(context, AudioService.class), service.onBind(null));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(8000, 0));

		WebViewActivity page = openEntry(1);
		// The part after the scheme is ignored; the page plays the audio of the entry it shows,
		// which is row 1's briefing.
		tapLink(page, "playaudio://this-does-not-matter");

		waitFor("the track", () -> service.isPlaying());
	}

	/** playback starts once the buffer passes the configured threshold */
	@Test
	public void playVideoOpensThePlayer() throws Exception {
		WebViewActivity page = openEntry(2);
		tapLink(page, "playvideo://this-does-not-matter");
		// The threshold is set to 20 in the loaded SystemConfig through reflection, and the buffer
		// to 15, before follow builds the player, so the player sees these values.
		Field properties = SystemConfig.class.getDeclaredField("properties");
		properties.setAccessible(true);
		((Properties) properties.get(SystemConfig.getInstance())).setProperty("video.buffer.percent", "20");
		BufferingVideoView.buffered = 15;
		VideoViewActivityNew player = follow(page);
		VideoView video = (VideoView) player.findViewById(R.id.video_surface);
		ShadowVideoView shadow = Shadow.extract(video);
		assertEquals("http://127.0.0.1:18624/media/bridge.mp4", shadow.getVideoURIString());

		// Preparing with 15 buffered, below the threshold of 20, shows the progress dialog instead
		// of playing; 15 of 20 gives the 75% in its message.
		shadow.getOnPreparedListener().onPrepared(null);
		final ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor("the buffering note", () -> "Buffering... 75%".equals(shadowOf(dialog).getMessage().toString()));
		assertFalse(video.isPlaying());
		// Raising the buffer to 25 passes the threshold, so a later poll starts playback; the play
		// button then switches between pause and start.
		BufferingVideoView.buffered = 25;
		waitFor("playback", () -> shadow.getCurrentVideoState() == ShadowVideoView.START);
		player.findViewById(R.id.btn_video_play).performClick();
		assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
		player.findViewById(R.id.btn_video_play).performClick();
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
	}

	@Test
	public void showMapCentresTheEntrysPoint() throws Exception {
		WebViewActivity page = openEntry(3);
		tapLink(page, "showmap://this-does-not-matter");
		MapViewActivity map = follow(page);

		// Cafe's 51.5074 and -0.1278 arrive as microdegrees, 51507400 and -127800, and one overlay
		// marks the point.
		GeoPoint centre = ((MapView) map.findViewById(R.id.feed_map_view)).getMapCenter();
		assertEquals(51507400, centre.getLatitudeE6());
		assertEquals(-127800, centre.getLongitudeE6());
		assertEquals(1, ((MapView) map.findViewById(R.id.feed_map_view)).getOverlays().size());

		// When the geocoder answers null, Find address starts nothing; with an answer, it opens a
		// geo view intent whose query is the feature name and the locality joined by a space.
		AnsweringGeocoder.unavailable = true;
		shadowOf(map).clickMenuItem(R.id.mnu_find_address);
		assertNull(shadowOf(map).getNextStartedActivity());
		AnsweringGeocoder.unavailable = false;

		shadowOf(map).clickMenuItem(R.id.mnu_find_address);
		Intent geo = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertEquals("geo:0,0?q=Trafalgar Square London", geo.getData().toString());
	}

	/** other links open a VIEW intent when something can handle them */
	@Test
	public void otherLinksOpenWhenHandled() throws Exception {
		WebViewActivity page = openEntry(0);
		String link = "http://127.0.0.1:18624/stories/programme";

		tapLink(page, link);
		// No activity resolves the link yet, so the tap starts nothing.
		assertNull(shadowOf(page).getNextStartedActivity());

		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "Browser";
		// Once a resolver is registered for VIEW of this URL, the same tap starts a VIEW intent
		// that carries the link.
		shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
		tapLink(page, link);
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getDataString());
	}

	/** for a new and then a stored feed, the loading screen hands all extras on */
	@Test
	public void feedLaunchOpensTheEntryPage() throws Exception {
		// The loop runs twice because the first pass stores the feed; the second pass must give
		// the same extras and also finish the loading screen.
		for (int run = 0; run < 2; run++) {
			Intent launch = new Intent(context, FeedLaunchActivity.class);
			launch.putExtra("url", HOME);
			launch.putExtra("id", "http://127.0.0.1:18624/stories/bridge");
			final FeedLaunchActivity loading = Robolectric.buildActivity(FeedLaunchActivity.class, launch).setup().get();
			waitFor("the entry page", () -> shadowOf(loading).peekNextStartedActivity() != null);

			Intent next = shadowOf(loading).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("http://127.0.0.1:18624/stories/bridge", next.getStringExtra("entry_url"));
			assertEquals(HOME, next.getStringExtra("url"));
			assertTrue(loading.isFinishing());
		}
	}

	/** the loader takes only entries of stored feeds, and opens their entry page */
	@Test
	public void entityLoaderTakesStoredEntriesOnly() throws Exception {
		MainActivity main = startMain();
		CyvoTiaEntityLoader loader = new CyvoTiaEntityLoader();
		Entity entry = Entity.newInstance("http://127.0.0.1:18624/stories/cafe", "New café on the old square");
		entry.setMetaData("http://127.0.0.1:18624/feeds/unknown.xml");
		// The metadata has to name a stored feed: an unknown feed URL is refused, and so is an
		// entity with no metadata at all.
		assertFalse(loader.canLoad(main, entry));
		entry.setMetaData(HOME);
		assertTrue(loader.canLoad(main, entry));
		assertFalse(loader.canLoad(main, Entity.newInstance("http://127.0.0.1:18624/stories/none", "none")));

		// Loading starts the entry page from main, and its HTML carries the cafe's author.
		loader.loadEntity(main, entry);
		WebViewActivity page = follow(main);
		assertTrue(shadowOf(webView(page)).getLastLoadDataWithBaseURL().data.contains("Ana Reyes"));
	}
}
