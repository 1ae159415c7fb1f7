package com.cyvotia.app624883;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app624883.activity.MainActivity;
import com.cyvotia.app624883.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app the way the launcher icon does and does the Android system's part only: it
 * builds SplashActivity, lets the main looper and background work run, follows each activity that
 * is started until a screen shows content, prints what that screen shows and saves a PNG of it as
 * target/app-start.png. Run by name (see README); left out of the default test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher extends AppTestCase {

	@Test
	public void launch() throws Exception {
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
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

		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
		save(screen.getWindow().getDecorView(), new File("target/app-start.png"));
	}

	private static boolean hasContent(Activity screen) {
		if (!(screen instanceof MainActivity)) {
			return true;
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
