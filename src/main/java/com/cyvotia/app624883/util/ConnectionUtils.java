/*
 * Static network helpers: a connectivity check and an airplane-mode check read from system
 * services and settings, a 2xx status test used by callers such as the message post, and an HTTP
 * client factory.
 */
package com.cyvotia.app624883.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.security.cert.X509Certificate;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.TrustStrategy;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ConnectionUtils {

	public static final boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager or no active network both give false.
		NetworkInfo info = (manager == null) ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static final boolean isAirplaneModeOn(Context context) {
		// A missing setting defaults to 0 and counts as off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * True for any 2xx status.
	 */
	public static final boolean verifyRawResponseSuccess(int statusCode) {
		// 204 passes, while 304 and 199 fail.
		return statusCode >= 200 && statusCode < 300;
	}

	/**
	 * A client whose https connections trust every certificate and host name, for servers with
	 * self-signed certificates (the config's allowUntrustedSslCertificates).
	 */
	@SuppressWarnings("deprecation")
	public static final HttpClient createHttpClientThatAcceptsAnySslCertificate() {
		try {
			SSLSocketFactory factory = new SSLSocketFactory(new TrustStrategy() {
				@Override
				public boolean isTrusted(X509Certificate[] chain, String authType) {
					return true;
				}
			}, SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			DefaultHttpClient client = new DefaultHttpClient();
			client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", 443, factory));
			return client;
		} catch (Exception e) {
			throw new IllegalStateException("Could not set up SSL", e);
		}
	}
}
