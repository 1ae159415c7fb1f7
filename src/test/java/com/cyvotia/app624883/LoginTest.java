/*
 * Drives LoginActivity against the local backend. open loads the config, then builds the activity
 * with the login URL in the extra the screen reads. submit fills both fields and clicks the
 * button. outcome waits for the result dialog and returns its message. Each test checks one
 * answer: success starts MainActivity, while bad credentials, a server error and an unreachable
 * host each show their own message. Tests that stop the backend restart it in a finally block, so
 * later tests find it running.
 */
package com.cyvotia.app624883;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app624883.activity.MainActivity;
import com.cyvotia.app624883.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendStandIn;

public class LoginTest extends AppTestCase {

	private LoginActivity open(String url) throws Exception {
		// The config system is created before the activity is built, because setup() runs the
		// activity's onCreate through onResume at once.
		SystemManager.getInstance().getConfigSystem().onCreate(context);
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("com.cyvotia.app624883.UiExtra.URL", url);
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static void submit(LoginActivity login, String username, String password) {
		((EditText) login.findViewById(R.id.login_activity_username_field)).setText(username);
		((EditText) login.findViewById(R.id.login_activity_password_field)).setText(password);
		login.findViewById(R.id.login_activity_submission_button).performClick();
	}

	private static String outcome() throws Exception {
		// A ProgressDialog is also an AlertDialog, so the wait skips it and holds out for the
		// dialog that carries the outcome message.
		waitFor("the outcome dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	/** a known user goes on to MainActivity */
	@Test
	public void knownUserOpensMain() throws Exception {
		final LoginActivity login = open("http://127.0.0.1:18624/login");
		Button submit = (Button) login.findViewById(R.id.login_activity_submission_button);
		// The button starts disabled and stays so with only the username filled, so the password
		// is needed as well.
		assertFalse(submit.isEnabled());
		((EditText) login.findViewById(R.id.login_activity_username_field)).setText("reader");
		assertFalse(submit.isEnabled());

		submit(login, "reader", "secret");
		waitFor("MainActivity", () -> shadowOf(login).peekNextStartedActivity() != null);
		// getNextStartedActivity takes off the queue the intent that peekNextStartedActivity only
		// looked at.
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	/** a wrong password is cleared and the invalid-credentials dialog shows; a later failure shows its own cause */
	@Test
	public void wrongPasswordShowsInvalidCredentials() throws Exception {
		LoginActivity login = open("http://127.0.0.1:18624/login");
		submit(login, "reader", "guess");

		assertEquals(login.getString(R.string.login_activity_invalid_credentials_error_notification), outcome());
		assertEquals("", ((EditText) login.findViewById(R.id.login_activity_password_field)).getText().toString());
		assertFalse(login.isFinishing());

		// With the backend stopped, the same submission fails at the connection. The message
		// therefore changes from invalid credentials to the network error.
		backend.stop();
		try {
			submit(login, "reader", "guess");
			assertEquals(login.getString(R.string.login_activity_network_error_notification), outcome());
		} finally {
			backend.start(BackendStandIn.PORT);
		}
	}

	/** an HTTP error, and an answer that is not the JSON expected, show the server error */
	@Test
	public void serverErrorShowsItsDialog() throws Exception {
		// The host answers, but this path gives no login answer, so the failure counts as a server
		// error and not a network error.
		LoginActivity login = open("http://127.0.0.1:18624/nowhere");
		submit(login, "reader", "secret");
		assertEquals(login.getString(R.string.login_activity_server_error_notification), outcome());
	}

	/** no server at all shows the network error */
	@Test
	public void unreachableServerShowsNetworkError() throws Exception {
		// Nothing listens on loopback port 1, so the connection is refused before any HTTP
		// exchange.
		LoginActivity login = open("http://127.0.0.1:1/login");
		submit(login, "reader", "secret");
		assertEquals(login.getString(R.string.login_activity_network_error_notification), outcome());
	}
}
