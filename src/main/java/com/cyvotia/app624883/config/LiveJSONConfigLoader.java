/*
 * loadConfig tries three sources in turn and moves on whenever one fails. First is the download,
 * which is parsed before it is written over the kept copy. Next is the kept copy, used only if its
 * age is within the limit. Last is the bundled asset, whose errors reach the caller. init must run
 * before loadConfig, since it sets the kept file's path.
 */
package com.cyvotia.app624883.config;

import android.content.Context;

import com.cyvotia.app624883.cache.Result;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.net.IDownloader;
import com.cyvotia.app624883.systems.LogSystem;
import com.cyvotia.app624883.util.JSONUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Downloads the app's config from the app host and keeps it as <file> in the app's files. When
 * the download fails it uses the kept copy while that is younger than the max life (0 or less: no
 * limit), else the config shipped as the asset of the same name.
 */
public class LiveJSONConfigLoader {

	private final String file;
	private final String host;
	private final String buildId;
	private IDownloader downloader;
	private long maxLifeMinutes = -1;
	private File keptFile;

	public LiveJSONConfigLoader(String file, String host, String buildId) {
		this.file = file;
		this.host = host;
		this.buildId = buildId;
	}

	public void init(Context context) {
		keptFile = context.getFileStreamPath(file);
	}

	public void setDownloader(IDownloader downloader) {
		this.downloader = downloader;
	}

	public void setMaxLifeMinutes(long maxLifeMinutes) {
		this.maxLifeMinutes = maxLifeMinutes;
	}

	public AppConfig loadConfig(Context context) throws Exception {
		// With the default path and buildId "42", the request is the host followed by
		// "/config/42.json". The path can be changed through config.live.path in the system
		// properties.
		String url = host + SystemConfig.getInstance().getStringProperty("config.live.path", "/config/") + buildId + ".json";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Without a downloader the result is a no-provider failure, so loading goes straight to
		// the kept copy or the asset.
		int result = (downloader == null) ? Result.RESULT_FAIL_NO_PROVIDER : downloader.get(url, out, null);

		if ((result & Result.MASK) == Result.SUCCESS) {
			try {
				byte[] data = out.toByteArray();
				// Parsing comes before the write, so a download that is not a valid config never
				// replaces the kept copy.
				AppConfig config = AssetJSONConfigLoader.parse(context, JSONUtils.read(new ByteArrayInputStream(data)));
				FileOutputStream kept = new FileOutputStream(keptFile);
				try {
					kept.write(data);
				} finally {
					kept.close();
				}
				return config;
			} catch (Exception e) {
				ErrorHandler.handleException(e);
			}
		} else {
			LogSystem.getLogger().warn("Live config [" + url + "] failed with [" + Result.decode(result) + "]");
		}

		// With maxLifeMinutes 30, the copy is used while it is younger than 1,800,000 ms.
		long age = System.currentTimeMillis() - keptFile.lastModified();
		if (keptFile.exists() && (maxLifeMinutes <= 0 || age < maxLifeMinutes * 60000L)) {
			InputStream in = new FileInputStream(keptFile);
			try {
				return AssetJSONConfigLoader.parse(context, JSONUtils.read(in));
			} catch (Exception e) {
				ErrorHandler.handleException(e);
			} finally {
				in.close();
			}
		}
		// Errors from the asset load are not caught here, so they reach the caller.
		return new AssetJSONConfigLoader(file).loadConfig(context);
	}
}
