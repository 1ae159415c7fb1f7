package com.cyvotia.app624883.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app624883.IOperationCallback;
import com.cyvotia.app624883.R;
import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.activity.BaseActivity;
import com.cyvotia.app624883.activity.MainActivity;
import com.cyvotia.app624883.util.ConnectionUtils;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity {
	
	private static final int PROGRESS_DIALOG_ID = 0;
	private static final int FAILURE_OUTCOME_DIALOG_ID = 1;
	
	private String url;
	private boolean allowUntrustedSslCertificates;
	private int errorCode;
	
	private EditText usernameField;
	private EditText passwordField;
	private Button submissionButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// check for saved state
		if(savedInstanceState == null) {
			// first (not resurrected after being destroyed) instantiation of activity
			// fetch URL passed as extra from parent
			final Intent receivedIntent = getIntent();
			if(receivedIntent.hasExtra("com.cyvotia.app624883.UiExtra.URL")) {
				this.url = receivedIntent.getStringExtra("com.cyvotia.app624883.UiExtra.URL");
			} else {
				throw new InvalidParameterException();
			}
		} else {
			// resurrect instance data from saved state
			this.url = savedInstanceState.getString("com.cyvotia.app624883.UiExtra.URL");
		}
		
		// make sure fetched URL actually has a value
		if(this.url == null || this.url.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		
		// fetch relevant application field(s)
		this.allowUntrustedSslCertificates = SystemManager.getInstance().getConfigSystem().getAppConfig().getAllowUntrustedSslCertificates();
		
		setContentView(R.layout.login_activity);
		
		this.usernameField = (EditText) findViewById(R.id.login_activity_username_field);
		this.passwordField = (EditText) findViewById(R.id.login_activity_password_field);
		this.submissionButton = (Button) findViewById(R.id.login_activity_submission_button);
		
		// register handler for dynamically toggling state of submission button
		TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void afterTextChanged(Editable s) {
				final String username = LoginActivity.this.usernameField.getText().toString();
				final String password = LoginActivity.this.passwordField.getText().toString();
				if(username == null || username.trim().length() == 0 || password == null || password.trim().length() == 0) {
					LoginActivity.this.submissionButton.setEnabled(false);
				} else {
					LoginActivity.this.submissionButton.setEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
		};
		this.usernameField.addTextChangedListener(watcher);
		this.passwordField.addTextChangedListener(watcher);
		
		// register handler for button that initiates end-to-end process
		this.submissionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// create callback for this try
				IOperationCallback callback = new IOperationCallback() {
					
					@Override
					public void onOperationSucceeded() {
						// make user proceed to main activity (Intent.FLAG_ACTIVITY_NO_ANIMATION)
						final Intent i = new Intent(LoginActivity.this, MainActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						LoginActivity.this.startActivity(i);
						
						// finish this activity, because once the user has logged in there's no reason to keep this activity around
						LoginActivity.this.finish();
						
						// disable default animation
						LoginActivity.this.overridePendingTransition(0, 0);
					}
					
					@Override
					public void onOperationFailed(int errorCode) {
						if(errorCode == LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE) {
							// clear contents of password field, so that user doesn't have to manually do this
							LoginActivity.this.passwordField.setText("");
						}
						
						// store error so that it can be represented as notification for user
						LoginActivity.this.errorCode = errorCode;
						
						// remove progress dialog, show outcome dialog
						LoginActivity.this.removeDialog(PROGRESS_DIALOG_ID);
						LoginActivity.this.removeDialog(FAILURE_OUTCOME_DIALOG_ID);
						LoginActivity.this.showDialog(FAILURE_OUTCOME_DIALOG_ID);
					}
					
				};
				
				// show progress dialog
				LoginActivity.this.showDialog(PROGRESS_DIALOG_ID);
				
				// fetch values provided by user
				final String username = LoginActivity.this.usernameField.getText().toString();
				final String password = LoginActivity.this.passwordField.getText().toString();
				
				// create and execute asynchronous task that makes HTTP POST request containing credentials, and server determines whether login succeeds or fails
				LoginAsyncTask task = new LoginAsyncTask(LoginActivity.this.url, username, password, callback);
				if(LoginActivity.this.allowUntrustedSslCertificates) {
					task.setClient(ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate());
				}
				task.execute();
			}
			
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("com.cyvotia.app624883.UiExtra.URL", this.url);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg;
		switch(id) {
			case PROGRESS_DIALOG_ID:
				ProgressDialog progressDlg = new ProgressDialog(this);
				progressDlg.setMessage(getString(R.string.login_activity_progress_dialog_notification));
				progressDlg.setCancelable(false);
				progressDlg.setIndeterminate(true);
				dlg = progressDlg;
				break;
			case FAILURE_OUTCOME_DIALOG_ID:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false).setMessage(convertToNotification(this.errorCode)).setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
					
				});
				dlg = builder.create();
				break;
			default:
				dlg = null;
				break;
		}
		return dlg;
	}
	
	private String convertToNotification(int errorCode) {
		String notification;
		switch(errorCode) {
			case LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE:
				notification = getString(R.string.login_activity_invalid_credentials_error_notification);
				break;
			case LoginAsyncTask.SERVER_ERROR_CODE:
				notification = getString(R.string.login_activity_server_error_notification);
				break;
			case LoginAsyncTask.SECURE_CONNECTION_ERROR_CODE:
				notification = getString(R.string.login_activity_secure_connection_error_notification);
				break;
			case LoginAsyncTask.NETWORK_ERROR_CODE:
				notification = getString(R.string.login_activity_network_error_notification);
				break;
			default:
				notification = getString(R.string.login_activity_general_error_notification);
				break;
		}
		return notification;
	}
	
}
