/*
 * Configures the Socialize library from app config and wraps its activity lifecycle calls. init
 * writes consumer credentials and the Facebook app ID to a private properties file when it is
 * absent and sets the same values on the pre-init config, registering CyvoTiaEntityLoader; each
 * lifecycle wrapper runs init before forwarding to Socialize. insertActionBar builds an entity
 * from feed and entry URLs and shows the action bar, or inflates the given layout alone when
 * Socialize is disabled or fails.
 */
package com.cyvotia.app624883.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.config.AppConfig;
import com.cyvotia.app624883.util.StringUtils;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.Socialize;
import com.socialize.config.SocializeConfig;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class SocializeUtils {

    /**
     * When true, init skips all setup.
     */
    static boolean initialized = false;

    public static void init(Activity context) {
        if (!initialized) {

            AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();

            // A missing config or disabled Socialize leaves both the file and the pre-init config
            // untouched.
            if (config != null && config.isSocializeEnabled()) {

                File s = context.getFileStreamPath("socialize.properties");

                // Only a run that finds no properties file writes it; every run sets the pre-init
                // config.
                if (!s.exists()) {
                    Properties props = new Properties();

                    props.put("socialize.consumer.key", config.getSocializeConsumerKey());
                    props.put("socialize.consumer.secret", config.getSocializeConsumerSecret());

                    // The Facebook app ID is stored only when non-empty, so the file may hold just
                    // the two consumer entries.
                    if (!StringUtils.isEmpty(config.getFacebookAppId())) {
                        props.put("facebook.app.id", config.getFacebookAppId());
                    }

                    FileOutputStream out = null;
                    try {
                        out = context.openFileOutput("socialize.properties", Context.MODE_PRIVATE);
                        props.store(out, null);

                    } catch (Exception e) {
                        // A write failure is printed and swallowed; the pre-init config below is
                        // still set.
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                String socializeConsumerKey = config.getSocializeConsumerKey();
                String socializeConsumerSecret = config.getSocializeConsumerSecret();
                String fbId = config.getFacebookAppId();

                SocializeConfig socializeConfig = ConfigUtils.getPreInitConfig();
                // Socialize loads entities through CyvoTiaEntityLoader, named by class.
                socializeConfig.setProperty("socialize.entity.loader", CyvoTiaEntityLoader.class.getName());
                socializeConfig.setSocializeCredentials(socializeConsumerKey, socializeConsumerSecret);
                socializeConfig.setFacebookAppId(fbId);
            }
        }
    }

    /**
     * Each wrapper calls init first, so whichever lifecycle call comes first configures Socialize
     * before it runs.
     */
    public static void onCreate(Activity context, Bundle savedInstanceState) {
        init(context);
        Socialize.onCreate(context, savedInstanceState);
    }

    public static void onPause(Activity context) {
        init(context);
        Socialize.onPause(context);
    }

    public static void onResume(Activity context) {
        init(context);
        Socialize.onResume(context);
    }

    public static void onDestroy(Activity context) {
        init(context);
        Socialize.onDestroy(context);
    }


    /**
     * repl serves as the layout resource for both the action bar call and the fallback inflate.
     */
    public View insertActionBar(Activity parent, int repl, String url, String entryUrl, String feedEntryCaption) {
        try {
            AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();

            if (config.isSocializeEnabled()) {
                // The entry URL is the entity key and the feed URL is its metadata, which
                // CyvoTiaEntityLoader relies on.
                Entity entity = Entity.newInstance(entryUrl, feedEntryCaption);
                entity.setMetaData(url);

                ActionBarOptions actionBarOptions = new ActionBarOptions();
                actionBarOptions.setAddScrollView(false);

                return ActionBarUtils.showActionBar(parent, repl, entity, actionBarOptions, null);
            }

        } catch (Exception e) {
            // Exceptions, including one from a null app config, fall through to the plain layout
            // below.
            e.printStackTrace();
        }

        // Reached when Socialize is disabled or setup threw; the layout is inflated without a
        // parent, so no container layout params apply.
        LayoutInflater layoutInflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return layoutInflater.inflate(repl, null);
    }
}
