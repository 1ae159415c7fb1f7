/*
 * Checks which activity the splash screen opens next, and how the live config loader falls back.
 * keepConfig copies the asset config with one text replacement into the app's private config.json,
 * which the loader treats as its kept copy. With the backend stopped, or pointed at an unused
 * port, the kept copy or the asset is the only source left. Tests that stop the backend restart it
 * in finally.
 */
package com.cyvotia.app624883;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvotia.app624883.activity.MainActivity;
import com.cyvotia.app624883.activity.SplashActivity;
import com.cyvotia.app624883.config.AppConfig;
import com.cyvotia.app624883.config.LiveJSONConfigLoader;
import com.cyvotia.app624883.config.SystemConfig;
import com.cyvotia.app624883.login.LoginActivity;
import com.cyvotia.app624883.net.URLDownloader;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class StartTest extends AppTestCase {

	/** with the host up, the live config replaces the asset's, and login false leads to MainActivity */
	@Test
	public void splashLeadsToMain() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor("the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);

		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Version 1.1 comes from the config served by the backend, replacing the asset's 1.0.
		assertEquals("1.1", SystemManager.getInstance().getConfigSystem().getAppConfig().getVersion());
	}

	/** with the host down, the kept config stands; it says login, so LoginActivity opens */
	@Test
	public void splashLeadsToLoginWhenTheConfigSaysSo() throws Exception {
		// The kept copy asks for login, and with the host down it is the config the splash reads.
		keepConfig("\"login\": false", "\"login\": true");
		backend.stop();
		try {
			final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			waitFor("the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);

			Intent next = shadowOf(splash).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("http://127.0.0.1:18624/login", next.getStringExtra("com.cyvotia.app624883.UiExtra.URL"));
		} finally {
			backend.start(BackendStandIn.PORT);
		}
	}

	/** the live config falls back to the kept copy while it is young enough, else to the asset */
	@Test
	public void liveConfigFallsBack() throws Exception {
		SystemConfig.getInstance().init(context);
		// Port 1 never answers, so every load by this loader falls back.
		LiveJSONConfigLoader loader = new LiveJSONConfigLoader("config.json", "http://127.0.0.1:1", "624883-1");
		loader.init(context);
		loader.setDownloader(new URLDownloader(context));
		// With no kept file yet, the asset's version 1.0 is used.
		assertEquals("1.0", loader.loadConfig(context).getVersion());

		File kept = keepConfig("\"version\": \"1.0\"", "\"version\": \"0.9\"");
		// A max life of 60 minutes accepts the file just written.
		loader.setMaxLifeMinutes(60);
		assertEquals("0.9", loader.loadConfig(context).getVersion());

		// The file is backdated two hours, 120 minutes, which is past 60, so the asset wins again.
		kept.setLastModified(System.currentTimeMillis() - 2 * 3600 * 1000);
		assertEquals("1.0", loader.loadConfig(context).getVersion());
		// With a max life of 0, the same two-hour-old kept copy is used.
		loader.setMaxLifeMinutes(0);
		AppConfig config = loader.loadConfig(context);
		assertEquals("0.9", config.getVersion());
		assertEquals(4, config.getSections().size());
		assertEquals("Home", config.getHomeSection().getSectionName());
	}

	/** writes the app's kept live config: the asset config with one change */
	private File keepConfig(String from, String to) throws Exception {
		// The asset is read from the source tree, so the kept file starts as the exact asset text.
		String asset = new String(Files.readAllBytes(new File("src/main/assets/config.json").toPath()), "UTF-8");
		File kept = context.getFileStreamPath("config.json");
		FileOutputStream out = new FileOutputStream(kept);
		// String.replace changes every occurrence; if from is absent, the copy equals the asset.
		out.write(asset.replace(from, to).getBytes("UTF-8"));
		out.close();
		return kept;
	}
}
