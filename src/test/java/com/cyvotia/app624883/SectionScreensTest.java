/*
 * Covers the screens the main drawer's sections lead to: the album grid and AlbumImageActivity,
 * the html section in PhoneGapActivity and its tabbed host PhoneGapTabActivity, and the message
 * form MessagePostageActivity. Each activity is either reached from MainActivity through follow or
 * built directly with Robolectric from an intent carrying the extras it reads. openMessageForm
 * builds the form for a given post URL. outcome waits past progress dialogs for the message of the
 * final dialog.
 */
package com.cyvotia.app624883;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.ViewFlipper;

import com.cyvotia.app624883.activity.AlbumImageActivity;
import com.cyvotia.app624883.activity.MainActivity;
import com.cyvotia.app624883.messagepostage.MessagePostageActivity;
import com.cyvotia.app624883.phonegap.PhoneGapActivity;
import com.cyvotia.app624883.phonegap.PhoneGapActivityGroup;
import com.cyvotia.app624883.phonegap.PhoneGapTabActivity;
import com.cyvotia.app624883.util.HashUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** the album, html and message sections */
public class SectionScreensTest extends AppTestCase {

	/** the album grid, then the full image with its caption; Back at task root opens MainActivity */
	@Test
	public void albumShowsTheFullImage() throws Exception {
		final MainActivity main = startMain();
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
		// The grid fills later, so the wait also needs both images counted.
		final GridView grid = (GridView) main.findViewById(R.id.albumview);
		waitFor("the album", () -> shown(main) == R.id.albumview && grid.getCount() == 2);

		grid.performItemClick(null, 0, 0);
		// follow returns the AlbumImageActivity that the grid click started from main.
		final AlbumImageActivity image = follow(main);
		assertEquals("http://127.0.0.1:18624/images/photo1.png", image.getIntent().getStringExtra("url"));
		final ViewFlipper flipper = (ViewFlipper) image.findViewById(R.id.album_content_flipper);
		// Flipper child 1 holds the loaded image; child 2 is the error, as the next test waits
		// for.
		waitFor("the image", () -> flipper.getDisplayedChild() == 1);
		assertNotNull(((ImageView) image.findViewById(R.id.album_image)).getDrawable());
		assertEquals("The quay at dawn", text(image, R.id.album_caption));

		// onKeyDown returns true when Back is consumed. At task root the image screen starts
		// MainActivity and finishes itself.
		assertTrue(image.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(MainActivity.class.getName(), shadowOf(image).getNextStartedActivity().getComponent().getClassName());
		assertTrue(image.isFinishing());
	}

	/** an image that cannot be had shows the error child */
	@Test
	public void missingAlbumImageShowsTheError() throws Exception {
		startMain();
		// Built directly rather than from the grid, so the intent must carry url, feed_url and
		// caption itself.
		Intent intent = new Intent(context, AlbumImageActivity.class);
		intent.putExtra("url", "http://127.0.0.1:18624/images/gone.png");
		intent.putExtra("feed_url", "http://127.0.0.1:18624/photos/gone");
		intent.putExtra("caption", "Gone");
		AlbumImageActivity image = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
		final ViewFlipper flipper = (ViewFlipper) image.findViewById(R.id.album_content_flipper);
		waitFor("the error child", () -> flipper.getDisplayedChild() == 2);
	}

	@Test
	public void htmlSectionLoadsItsAssetPage() throws Exception {
		Intent intent = new Intent(context, PhoneGapActivity.class);
		intent.putExtra("section", "About");
		PhoneGapActivity page = Robolectric.buildActivity(PhoneGapActivity.class, intent).setup().get();

		WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// The asset folder is the MD5 hash of the section name, so a renamed section would look in
		// another folder.
		String folder = HashUtils.getMd5Hash("About");
		assertEquals("file:///android_asset/www/" + folder + "/index.html", shadowOf(view).getLastLoadedUrl());
		// Opening and closing the asset fails with an exception if the page is not in the assets.
		page.getAssets().open("www/" + folder + "/index.html").close();
	}

	/** one tab with the web page, the section name, the ad and a drawer whose click answers its position */
	@Test
	public void phoneGapTabScreenAnswersTheClickedSection() throws Exception {
		// The whole SystemManager is created by hand because no MainActivity runs in this test.
		SystemManager.getInstance().onCreate(context);
		Intent intent = new Intent(context, PhoneGapTabActivity.class);
		intent.putExtra("section", "About");
		PhoneGapTabActivity tabs = Robolectric.buildActivity(PhoneGapTabActivity.class, intent).setup().get();

		TabHost host = tabs.getTabHost();
		// The current tab's content is an intent for PhoneGapActivityGroup that carries the
		// section name on.
		Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(PhoneGapActivityGroup.class.getName(), content.getComponent().getClassName());
		assertEquals("About", content.getStringExtra("section"));
		assertEquals("About", text(tabs, R.id.slider_text));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.ad_marker).getVisibility());

		((ListView) tabs.findViewById(R.id.section_list)).performItemClick(null, 3, 3);
		// The clicked position, 3, becomes the result code, so the caller learns which section was
		// chosen.
		assertEquals(3, shadowOf(tabs).getResultCode());
		assertTrue(tabs.isFinishing());
	}

	private MessagePostageActivity openMessageForm(String url) {
		Intent intent = new Intent(context, MessagePostageActivity.class);
		intent.putExtra("com.cyvotia.app624883.UiExtra.URL", url);
		return Robolectric.buildActivity(MessagePostageActivity.class, intent).setup().get();
	}

	private static String outcome() throws Exception {
		// ProgressDialog extends AlertDialog, so progress dialogs are skipped and only the final
		// message is returned.
		waitFor("the outcome", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** send is enabled only with text; the message arrives at the section URL */
	@Test
	public void messageFormPostsTheMessage() throws Exception {
		MessagePostageActivity form = openMessageForm("http://127.0.0.1:18624/message");
		EditText field = (EditText) form.findViewById(R.id.message_postage_field);
		Button send = (Button) form.findViewById(R.id.message_postage_submission_button);
		assertFalse(send.isEnabled());
		// Text of spaces only still leaves send disabled, so the text must be non-blank.
		field.setText("   ");
		assertFalse(send.isEnabled());
		// nanoTime makes the message unique, so the last log line cannot be left over from an
		// earlier send.
		String message = "Hello from test " + System.nanoTime();
		field.setText(message);
		assertTrue(send.isEnabled());

		send.performClick();
		assertEquals(form.getString(R.string.message_postage_success_notification), outcome());
		assertEquals("", field.getText().toString());
		// The backend's message log is read, and its last line must be the text just sent.
		List<String> received = Files.readAllLines(new File("target/backend/messages.log").toPath());
		assertEquals(message, received.get(received.size() - 1));
	}

	/** a server that refuses the message shows the server failure */
	@Test
	public void messageFormReportsServerFailure() throws Exception {
		MessagePostageActivity form = openMessageForm("http://127.0.0.1:18624/nowhere");
		((EditText) form.findViewById(R.id.message_postage_field)).setText("Hello");
		form.findViewById(R.id.message_postage_submission_button).performClick();
		assertEquals(form.getString(R.string.message_postage_server_error_notification), outcome());
	}
}
