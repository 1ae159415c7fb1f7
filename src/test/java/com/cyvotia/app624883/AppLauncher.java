package com.cyvotia.app624883;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app624883.activity.MainActivity;
import com.cyvotia.app624883.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app the way the launcher icon does and does the Android system's part only: it
 * builds SplashActivity, lets the main looper and background work run, follows each activity that
 * is started until a screen shows content, prints what that screen shows and saves a PNG of it as
 * target/app-start.png. With -Dapp.steps it first taps its way on (see tap). Run by name (see
 * README); left out of the default test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher extends AppTestCase {

	@Test
	public void launch() throws Exception {
		Activity screen = settle(Robolectric.buildActivity(SplashActivity.class).setup().get());
		for (String step : System.getProperty("app.steps", "").split(",")) {
			if (step.trim().length() > 0) {
				System.out.println("Step: " + step.trim());
				screen = settle(tap(screen, step.trim()));
			}
		}

		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
		save(screen.getWindow().getDecorView(), new File("target/app-start.png"));
	}

	/**
	 * What the user does: section:N (drawer item), row:N (list or grid item), refresh (menu),
	 * back, or link:URL (a link in the page).
	 */
	private static Activity tap(Activity screen, String step) {
		String arg = step.substring(step.indexOf(':') + 1);
		if (step.startsWith("section:")) {
			int n = Integer.parseInt(arg);
			((AdapterView<?>) screen.findViewById(R.id.section_list)).performItemClick(null, n, n);
		} else if (step.startsWith("row:")) {
			int n = Integer.parseInt(arg);
			int list = shown(screen) == R.id.albumview ? R.id.albumview : R.id.feedview;
			((AdapterView<?>) screen.findViewById(list)).performItemClick(null, n, n);
		} else if (step.equals("refresh")) {
			shadowOf(screen).clickMenuItem(R.id.mnu_refresh);
		} else if (step.equals("back")) {
			screen.onBackPressed();
		} else if (step.startsWith("link:")) {
			WebView page = findWebView(screen.getWindow().getDecorView());
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, arg);
		}
		return screen;
	}

	/** follows the activities started until a screen shows content */
	private static Activity settle(Activity screen) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			waitFor("the main looper", () -> true);
			if (shadowOf(screen).peekNextStartedActivity() != null) {
				screen = follow(screen);
			} else if (hasContent(screen)) {
				break;
			} else if (System.currentTimeMillis() > end) {
				throw new AssertionError(screen.getClass().getSimpleName() + " showed no content");
			}
			Thread.sleep(50);
		}
		return screen;
	}

	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static boolean hasContent(Activity screen) {
		if (!(screen instanceof MainActivity)) {
			return !screen.isFinishing();
		}
		ViewFlipper flipper = screen.findViewById(R.id.main_content_flipper);
		View shown = flipper.getCurrentView();
		if (shown.getId() == R.id.errorview) {
			throw new AssertionError("error view: " + ((TextView) screen.findViewById(R.id.error_text)).getText());
		}
		return shown.getId() == R.id.feedview && ((ListView) shown).getCount() > 0
				|| shown.getId() == R.id.albumview;
	}

	/** the visible texts, one a line, indented by nesting */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			System.out.println(indent + "[page] " + (web.getLastLoadDataWithBaseURL() != null
					? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl()));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			String inner = (view instanceof ListView || view.getId() == R.id.list_row) ? indent + "  " : indent;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (view.getId() == R.id.feedview) {
					System.out.println(indent + "row " + i + ":");
				}
				print(group.getChildAt(i), inner);
			}
		}
	}

	private static void save(View root, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("Saved " + file);
	}
}
