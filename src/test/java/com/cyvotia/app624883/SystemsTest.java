/*
 * Checks app-wide services outside any one screen: session and analytics pings, analytics log
 * output, connectivity states, push service start, purging of soft-deleted entries, the image
 * cache index and two small views. Pings are counted from the backend's analytics log and compared
 * as deltas from counts taken at the start of a test. Library output is checked through ShadowLog
 * tags. Several tests create or destroy single systems of SystemManager by hand so that each step
 * happens at a known point.
 */
package com.cyvotia.app624883;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.cyvotia.app624883.activity.EmptyActivity;
import com.cyvotia.app624883.activity.MainActivity;
import com.cyvotia.app624883.cache.Result;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.feed.FeedManager;
import com.cyvotia.app624883.feed.components.Entity;
import com.cyvotia.app624883.image.cache.ImageCacheRef;
import com.cyvotia.app624883.receiver.ConnectivityReceiver;
import com.cyvotia.app624883.session.SessionFileFilter;
import com.cyvotia.app624883.systems.ConnectionSystem;
import com.cyvotia.app624883.systems.SessionSystem;
import com.cyvotia.app624883.ui.TransparentLinearLayout;
import com.cyvotia.app624883.urbanairship.SafePushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import backend.BackendStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/** session pings, analytics, connectivity, push, purge, the image cache index, the empty screen */
public class SystemsTest extends AppTestCase {

	private static final String IMAGE = "http://127.0.0.1:18624/images/thumb1.png";

	/**
	 * Each line that starts with the path followed by ?udid= is one ping; a missing log counts as
	 * zero.
	 */
	private static int pings(String path) throws Exception {
		File log = new File("target/backend/analytics.log");
		if (!log.exists()) {
			return 0;
		}
		int count = 0;
		for (String line : Files.readAllLines(log.toPath())) {
			if (line.startsWith(path + "?udid=")) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns true when any log entry under the tag starts with the given text.
	 */
	private static boolean logged(String tag, String start) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(start)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts the files in the app's files directory that SessionFileFilter accepts, that is, the
	 * kept unsent pings.
	 */
	private int queuedFiles() {
		return context.getFilesDir().listFiles(new SessionFileFilter()).length;
	}

	/** the first start sends the new-download ping and an open-session ping */
	@Test
	public void mainStartSendsSessionPings() throws Exception {
		final int downloads = pings("/analytics/log_application_new_user");
		final int opens = pings("/analytics/log_application_session");
		startMain();
		waitFor("both pings", () -> pings("/analytics/log_application_new_user") == downloads + 1
				&& pings("/analytics/log_application_session") == opens + 1);
	}

	/** a failed send is kept and sent at the next start; opens count once per 10 s; the first-run ping goes out once */
	@Test
	public void failedPingIsKeptAndSentLater() throws Exception {
		SystemManager.getInstance().getConfigSystem().onCreate(context);
		final int downloads = pings("/analytics/log_application_new_user");
		final int opens = pings("/analytics/log_application_session");
		backend.stop();
		// A separate SessionSystem, not the manager's, so its create, start and destroy happen
		// only when the test calls them.
		final SessionSystem offline = new SessionSystem();
		try {
			offline.onCreate(context);
			offline.onStart(context);
			// An empty queue means the ping has been taken for sending. The short sleep gives the
			// failed send time to be kept before destroy.
			waitFor("the failed send", () -> offline.getSessionQueueSize() == 0);
			Thread.sleep(300);
		} finally {
			offline.onDestroy(context);
			backend.start(BackendStandIn.PORT);
		}
		// The one failed ping is kept as exactly one file.
		assertEquals(1, queuedFiles());

		final SessionSystem online = new SessionSystem();
		online.onCreate(context);
		// Creating the online system sends the kept ping, which removes the file and raises the
		// open count by one.
		waitFor("the kept ping", () -> queuedFiles() == 0 && pings("/analytics/log_application_session") == opens + 1);
		online.onStart(context);
		waitFor("one more open", () -> queuedFiles() == 0 && pings("/analytics/log_application_session") == opens + 2);
		// A second start within 10 s must add no open ping, so the count stays at opens + 2.
		online.onStart(context);
		Thread.sleep(300);
		online.onDestroy(context);
		assertEquals(opens + 2, pings("/analytics/log_application_session"));
		// Neither system sent a new-user ping, as the count is unchanged.
		assertEquals(downloads, pings("/analytics/log_application_new_user"));
	}

	@Test
	public void analyticsFollowTheActivity() throws Exception {
		// setup runs create through resume. The analytics init and session start are then found
		// through their log tags.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(logged("Crittercism", "init [CRITTERCISM_SAMPLE_ID]"));
		assertTrue(logged("Crittercism", "metadata {"));
		assertTrue(logged("FlurryAgent", "session start [FLURRY_SAMPLE_KEY]"));
		assertTrue(logged("FlurryAgent", "event SESSION"));

		// The handled exception is logged with its message and simple class name.
		ErrorHandler.handleException(new IllegalStateException("broken"));
		assertTrue(logged("FlurryAgent", "error broken [IllegalStateException]"));
		// Pausing and stopping the activity ends the analytics session.
		main.pause().stop();
		assertTrue(logged("FlurryAgent", "session end [FLURRY_SAMPLE_KEY]"));
	}

	/** airplane mode makes provider loads answer no connection */
	@Test
	public void airplaneModeStopsProviderLoads() throws Exception {
		SystemManager.getInstance().onCreate(context);
		ConnectionSystem connection = SystemManager.getInstance().getConnectionSystem();
		// The receiver reads the airplane setting from Settings.Global when the broadcast arrives.
		Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		new ConnectivityReceiver().onReceive(context, new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		assertEquals(ConnectionSystem.State.AIRPLANE_MODE, connection.getConnectionState());

		final AtomicInteger result = new AtomicInteger();
		// AtomicInteger starts at 0, so the wait ends once onCompleteImmediate stores a non-zero
		// result code.
		SystemManager.getInstance().getCacheSystem().getImageCache().get(IMAGE, new ICallback<ImageCacheRef>() {
			public void onCompleteImmediate(ImageCacheRef ref, Integer code) { result.set(code); }
			public void onCompleteUI(ImageCacheRef ref, Integer code) {}
			public void onError(Exception e, Integer code) {}
			public void onMessage(String message) {}
		});
		waitFor("the load", () -> result.get() != 0);
		assertEquals(Result.RESULT_FAIL_NO_CONNECTION, result.get());

		Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
		new ConnectivityReceiver().onReceive(context, new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		assertEquals(ConnectionSystem.State.CONNECTED, connection.getConnectionState());

		// the network is lost with airplane mode off
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With airplane mode off and no active network, the state is DISCONNECTED rather than
		// AIRPLANE_MODE.
		shadowOf(manager).setActiveNetworkInfo(null);
		new ConnectivityReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(ConnectionSystem.State.DISCONNECTED, connection.getConnectionState());
	}

	/** the push service starts only when the config has an UrbanAirship key */
	@Test
	public void pushServiceNeedsAKey() throws Exception {
		// The asset config's urbanAirshipKey is empty, so this start only logs the skip.
		Robolectric.buildService(SafePushService.class).create().startCommand(0, 1);
		assertTrue(logged("CyvoTia", "Skipping UrbanAirship Service start"));
		assertFalse(logged("PushService", "push service started"));

		// The config system is destroyed so that the next start reads the config again. The kept
		// file gets a key, and the backend is stopped so no live load replaces it.
		SystemManager.getInstance().getConfigSystem().onDestroy(context);
		String asset = new String(Files.readAllBytes(new File("src/main/assets/config.json").toPath()), "UTF-8");
		Files.write(context.getFileStreamPath("config.json").toPath(),
				asset.replace("\"urbanAirshipKey\": \"\"", "\"urbanAirshipKey\": \"UA-KEY\"").getBytes("UTF-8"));
		backend.stop();
		try {
			Robolectric.buildService(SafePushService.class).create().startCommand(0, 2);
		} finally {
			backend.start(BackendStandIn.PORT);
		}
		assertTrue(logged("PushService", "push service started"));
	}

	/** creating the ORM system purges soft-deleted entries past max.entries (100): of 102, 98 stay */
	@Test
	public void ormCreatePurgesDeletedEntries() throws Exception {
		SystemManager.getInstance().getConfigSystem().onCreate(context);
		SystemManager.getInstance().getORMSystem().onCreate(context);
		// Writes 102 soft-deleted entries, with status 1, then one live entry.
		for (int i = 0; i < 102; i++) {
			Entity entry = new Entity();
			entry.setUrl("http://127.0.0.1:18624/old/" + i);
			entry.setStatus(1);
			FeedManager.getInstance().getFeedEntryDao().create(entry);
		}
		Entity live = new Entity();
		live.setUrl("http://127.0.0.1:18624/live");
		FeedManager.getInstance().getFeedEntryDao().create(live);
		// Destroying and creating the ORM system again runs the purge.
		SystemManager.getInstance().getORMSystem().onDestroy(context);

		SystemManager.getInstance().getORMSystem().onCreate(context);
		// The 99 rows are the 98 soft-deleted entries that stay plus the live entry.
		waitFor("the purge", () -> FeedManager.getInstance().getFeedEntryDao().queryForAll().size() == 99);
		assertNotNull(FeedManager.getInstance().loadEntryByUrl(live.getUrl()));
	}

	/** the image cache index is saved on destroy and restored on create */
	@Test
	public void imageCacheIndexIsKept() throws Exception {
		SystemManager.getInstance().onCreate(context);
		final ImageCacheRef[] loaded = new ImageCacheRef[1];
		SystemManager.getInstance().getCacheSystem().getImageCache().get(IMAGE, new ICallback<ImageCacheRef>() {
			public void onCompleteImmediate(ImageCacheRef ref, Integer code) { loaded[0] = ref; }
			public void onCompleteUI(ImageCacheRef ref, Integer code) {}
			public void onError(Exception e, Integer code) {}
			public void onMessage(String message) {}
		});
		waitFor("the image", () -> loaded[0] != null);
		// The time of the provider load is above zero once the image has loaded.
		long loadedAt = loaded[0].getLastTimeLoadedFromProvider();
		assertTrue(loadedAt > 0);

		// After destroy and create, the same ref must come back with its load time and result
		// unchanged.
		SystemManager.getInstance().getCacheSystem().onDestroy(context);
		SystemManager.getInstance().getCacheSystem().onCreate(context);
		ImageCacheRef restored = SystemManager.getInstance().getCacheSystem().getImageCache().get(IMAGE);
		assertEquals(loadedAt, restored.getLastTimeLoadedFromProvider());
		assertEquals(Result.RESULT_SUCCESS, restored.getLastResult());
	}

	@Test
	public void emptyScreenShowsItsLayout() {
		EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class).setup().get();
		// A non-null fortestsonly view shows that the activity's layout was inflated.
		assertNotNull(empty.findViewById(R.id.fortestsonly));
	}

	/** the see-through layout draws when it was made in code, with no background */
	@Test
	public void transparentLayoutDrawsWithoutBackground() {
		TransparentLinearLayout layout = new TransparentLinearLayout(context);
		// Layout and draw on a 10 by 10 bitmap must finish without an exception when the view has
		// no background.
		layout.layout(0, 0, 10, 10);
		layout.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
	}
}
