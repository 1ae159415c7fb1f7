package com.cyvotia.app624883;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.cyvotia.app624883.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

import backend.BackendStandIn;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: the backend stand-in is up, and each test starts with systems that
 * were never created (the app keeps them in a process-wide SystemManager).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestCase.AnsweringGeocoder.class, AppTestCase.BufferingVideoView.class})
public abstract class AppTestCase {

	/** the geocoder service's answer, for every test (one shadow set keeps all tests in one sandbox) */
	@Implements(Geocoder.class)
	public static class AnsweringGeocoder {
		/** the service can't be had, and answers null */
		static boolean unavailable;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			if (unavailable) {
				return null;
			}
			Address address = new Address(Locale.UK);
			address.setFeatureName("Trafalgar Square");
			address.setLocality("London");
			return Arrays.asList(address);
		}
	}

	/** a video view whose buffer fills as far as the test says */
	@Implements(VideoView.class)
	public static class BufferingVideoView extends ShadowVideoView {
		static volatile int buffered;

		@Implementation
		protected int getBufferPercentage() {
			return buffered;
		}
	}

	protected static BackendStandIn backend;

	protected Context context;

	@BeforeClass
	public static void startBackend() throws Exception {
		if (backend == null) {
			backend = new BackendStandIn(new File("stubs/backend"), new File("target/backend"));
			try {
				backend.start(BackendStandIn.PORT);
			} catch (BindException alreadyUp) {
				// another sandbox of this run started it
			}
		}
	}

	@Before
	public void setUpContext() {
		context = RuntimeEnvironment.getApplication();
	}

	/** the system's part of ending the process: destroy what the activities created, then forget it */
	@After
	@SuppressWarnings("unchecked")
	public void resetSystems() throws Exception {
		AnsweringGeocoder.unavailable = false;
		BufferingVideoView.buffered = 0;
		try {
			SystemManager.getInstance().getORMSystem().onDestroy(context);
			SystemManager.getInstance().onDestroy(context);
		} finally {
			Constructor<SystemManager> fresh = SystemManager.class.getDeclaredConstructor();
			fresh.setAccessible(true);
			Field systems = SystemManager.class.getDeclaredField("systems");
			systems.setAccessible(true);
			Map<String, Object> current = (Map<String, Object>) systems.get(SystemManager.getInstance());
			current.clear();
			current.putAll((Map<String, Object>) systems.get(fresh.newInstance()));
		}
	}

	/** lets the main looper and background work run until the condition holds */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** MainActivity started by the system, once the home feed is listed */
	public static MainActivity startMain() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the home feed", () -> feedView(main).getCount() > 0
				&& shown(main) == R.id.feedview);
		return main;
	}

	public static ListView feedView(Activity activity) {
		return (ListView) activity.findViewById(R.id.feedview);
	}

	/** the id of the view the main content flipper shows */
	public static int shown(Activity activity) {
		return ((ViewFlipper) activity.findViewById(R.id.main_content_flipper)).getCurrentView().getId();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** starts the activity that source started last, as the system would */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity source) throws Exception {
		Intent next = shadowOf(source).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError(source.getClass().getSimpleName() + " started nothing");
		}
		Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}
}
