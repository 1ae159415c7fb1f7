/*
 * Posts one user message to a section URL. onCreate reads the URL extra, rejects a blank one, and
 * wires the field and send button. A click shows a modal progress dialog and runs
 * MessagePostageAsyncTask, which POSTs the text form-encoded in UTF-8 off the main thread and
 * returns 0, SERVER_ERROR_CODE or NETWORK_ERROR_CODE. onPostExecute turns that code into a
 * callback on the main thread, where showOutcome dismisses the progress dialog and shows a
 * one-button alert; success also clears the field.
 */
package com.cyvotia.app624883.messagepostage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app624883.IOperationCallback;
import com.cyvotia.app624883.R;
import com.cyvotia.app624883.activity.BaseActivity;
import com.cyvotia.app624883.systems.LogSystem;
import com.cyvotia.app624883.util.ConnectionUtils;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * The message section: posts the typed message, as form field "message", to the section URL
 * (extra com.cyvotia.app624883.UiExtra.URL) and reports the outcome.
 */
public class MessagePostageActivity extends BaseActivity {

	/**
	 * These codes share the task's integer result with 0 for success, so neither may be 0.
	 */
	public static final int SERVER_ERROR_CODE = 2;
	public static final int NETWORK_ERROR_CODE = 4;

	private String url;
	private EditText messageField;
	private Button submissionButton;
	/**
	 * Set on each click and dismissed only in showOutcome.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.url = getIntent().getStringExtra("com.cyvotia.app624883.UiExtra.URL");
		// A missing, empty or whitespace-only URL throws here, so the activity never builds its
		// layout.
		if (this.url == null || this.url.trim().length() == 0) {
			throw new InvalidParameterException();
		}

		setContentView(R.layout.message_postage_activity);
		this.messageField = (EditText) findViewById(R.id.message_postage_field);
		this.submissionButton = (Button) findViewById(R.id.message_postage_submission_button);

		// send is enabled only while the field holds text
		this.messageField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Because of the trim, text made only of spaces keeps the button disabled.
				submissionButton.setEnabled(s.toString().trim().length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

		this.submissionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arguments make the dialog indeterminate and not cancelable, so it covers the
				// screen until showOutcome closes it, which keeps a second send from starting
				// mid-post.
				progressDialog = ProgressDialog.show(MessagePostageActivity.this, "",
						getString(R.string.message_postage_progress_dialog_notification), true, false);
				new MessagePostageAsyncTask(url, messageField.getText().toString(), new IOperationCallback() {
					@Override
					public void onOperationSucceeded() {
						messageField.setText("");
						showOutcome(getString(R.string.message_postage_success_notification));
					}

					@Override
					public void onOperationFailed(int errorCode) {
						// Only SERVER_ERROR_CODE gets the server text; any other failure code,
						// NETWORK_ERROR_CODE included, gets the network text.
						showOutcome(getString(errorCode == SERVER_ERROR_CODE
								? R.string.message_postage_server_error_notification
								: R.string.message_postage_network_error_notification));
					}
				}).execute();
			}
		});
	}

	private void showOutcome(String notification) {
		progressDialog.dismiss();
		new AlertDialog.Builder(this)
			.setCancelable(false)
			.setMessage(notification)
			.setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), null)
			.show();
	}

	/**
	 * Being static, the task holds the activity only through the callback it is given.
	 */
	private static final class MessagePostageAsyncTask extends AsyncTask<Void, Void, Integer> {
		private final String url;
		private final String message;
		private final IOperationCallback callback;

		MessagePostageAsyncTask(String url, String message, IOperationCallback callback) {
			this.url = url;
			this.message = message;
			this.callback = callback;
		}

		/** 0 when the message was delivered, else an error code */
		@Override
		@SuppressWarnings("deprecation")
		protected Integer doInBackground(Void... params) {
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				List<NameValuePair> fields = new ArrayList<NameValuePair>(1);
				fields.add(new BasicNameValuePair("message", this.message));
				HttpPost post = new HttpPost(this.url);
				// Form encoding in UTF-8 sends the text "a b&c" as message=a+b%26c.
				post.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
				int statusCode = client.execute(post).getStatusLine().getStatusCode();
				LogSystem.getLogger().debug("message postage answered " + statusCode);
				// Any 2xx maps to 0: 201 gives 0, while 500 gives SERVER_ERROR_CODE, 2.
				return ConnectionUtils.verifyRawResponseSuccess(statusCode) ? 0 : SERVER_ERROR_CODE;
			} catch (IOException e) {
				LogSystem.getLogger().debug("message postage failed: " + e.getMessage());
				// Connection and transport failures surface as IOException and all become
				// NETWORK_ERROR_CODE.
				return NETWORK_ERROR_CODE;
			} finally {
				// Each task makes its own client, so it is shut down on every path, success or
				// failure.
				client.getConnectionManager().shutdown();
			}
		}

		@Override
		protected void onPostExecute(Integer errorCode) {
			// onPostExecute runs on the main thread, so the callbacks may touch views and dialogs.
			if (errorCode == 0) {
				callback.onOperationSucceeded();
			} else {
				callback.onOperationFailed(errorCode);
			}
		}
	}
}
