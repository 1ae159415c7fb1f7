/*
 * Reports sessions to an analytics host with one HTTP GET per session. init reads app and system
 * config once and builds two signed URLs, one for download sessions and one for open sessions;
 * send picks the URL by session type and counts only a 200 status as delivered. When sessions are
 * disabled or no host is set, init clears sendOk and send reports every session as sent with no
 * network call.
 */
package com.cyvotia.app624883.session.transport;

import android.content.Context;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.config.AppConfig;
import com.cyvotia.app624883.session.ISessionTransport;
import com.cyvotia.app624883.session.Session;
import com.cyvotia.app624883.systems.LogSystem;
import com.cyvotia.app624883.util.HashUtils;
import com.cyvotia.app624883.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlSessionTransport implements ISessionTransport {
    private String downloadUrl;
    private String openUrl;
    /**
     * Stays true until init finds sessions disabled or no host; send relies on init having run to
     * build its URLs.
     */
    private boolean sendOk = true;

    public UrlSessionTransport() {
    }

    public void init(Context context) {
        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
        // session.enabled defaults to true when the system config lacks it.
        if (SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("session.enabled", true)) {

            if (!StringUtils.isNull(appConfig.getCyvotiaHost())) {
                String md5Secret = "MD5_SECRET_PLACEHOLDER";

                String deviceID = appConfig.getDeviceID();

                int appID = appConfig.getAppID();

                String buildID = appConfig.getBuildID();

                // The key is the upper-cased MD5 of secret, device ID and app ID concatenated; for
                // device "abc" and app 7 the hashed input ends in "abc7".
                String stringToMD5 = md5Secret + deviceID + appID;
                String hash = HashUtils.getMd5Hash(stringToMD5).toUpperCase();

                // Both URLs share one query of device, app, build and key, and differ only in the
                // path root taken from system config.
                downloadUrl = appConfig.getCyvotiaHost()
                        + SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("download.url.root", "/analytics/log_application_new_user")
                        + "?udid=" + deviceID
                        + "&app=" + appID
                        + "&build=" + buildID
                        + "&k=" + hash;

                openUrl = appConfig.getCyvotiaHost()
                        + SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("session.url.root", "/analytics/log_application_session")
                        + "?udid=" + deviceID
                        + "&app=" + appID
                        + "&build=" + buildID
                        + "&k=" + hash;

            } else {
                sendOk = false;
            }
        } else {
            sendOk = false;
        }
    }


    /**
     * Returns true when sending is disabled, the same value as for a delivered session.
     */
    public boolean send(Context context, Session session) throws Exception {
        if (sendOk) {
            DefaultHttpClient httpclient = null;
            try {
                httpclient = new DefaultHttpClient();

                String sessionUrl = openUrl;

                switch (session.getSessionType()) {
                    case DOWNLOAD:
                        sessionUrl = downloadUrl;
                        break;

                    case OPEN:
                    default:
                        sessionUrl = openUrl;
                }

                LogSystem.getLogger().info("Calling session api [" + sessionUrl + "]");

                HttpGet httpget = new HttpGet(sessionUrl);
                HttpResponse responseGet = httpclient.execute(httpget);
                Integer responseCode = responseGet.getStatusLine().getStatusCode();

                // Any status other than exactly 200, including other 2xx codes, returns false.
                if (responseCode != 200) {
                    LogSystem.getLogger().warn("Session api responded with [" + responseCode + "].  Session will be queued");
                    return false;
                }

                return true;

            } finally {
                // The client's connection manager is shut down on both return paths and on
                // exceptions.
                httpclient.getConnectionManager().shutdown();
            }

        } else {
            return true;
        }
    }

}
