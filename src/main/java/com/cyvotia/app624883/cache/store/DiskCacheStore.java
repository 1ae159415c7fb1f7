package com.cyvotia.app624883.cache.store;

import android.content.Context;

import com.cyvotia.app624883.cache.ICacheable;
import com.cyvotia.app624883.cache.TTLCache;
import com.cyvotia.app624883.systems.LogSystem;
import com.cyvotia.app624883.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * default file persister/restorer with compression
 */
public abstract class DiskCacheStore<K extends Comparable<K>, T extends IPersistable & ICacheable<K>, C extends TTLCache<K, T>>  implements ICacheStore<K, T, C> {

	private String filename;

	/**
	 * Must match between save and restore; flipping it with an existing file makes restore fail
	 * and purge that file.
	 */
	private boolean compressed = true;

	/**
	 * Line format: b64(className)|b64(key):b64(value),b64(key):b64(value). Base64 output never
	 * contains | : or ,.
	 */
	private final String classDelimiter = "|";
	private final String valueDelimiter = ":";
	private final String valuePairDelimiter = ",";

	/**
	 * @param filename filename to write out
	 */
	public DiskCacheStore(final String filename) {

		this.filename = filename;

	}

	/**
	 * restore from disk
	 * @param context the context
     * @param cache the cache
     * @throws Exception if an error restoring from disk
     */
	public void restore(Context context, C cache) throws Exception {

        // Cleared first, so a failed restore leaves the cache empty or partly filled.
        cache.clear();

		boolean errored = false;
		InputStream in = null;
		File cacheFile = getCacheFile(context);

		if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {

			try {

				in = new FileInputStream(cacheFile);

				if (compressed) {

					in = new GZIPInputStream(in);

				}

				InputStreamReader reader = new InputStreamReader(in);

				BufferedReader buffer = new BufferedReader(reader);

				String line = buffer.readLine();

				String[] lineSplit;
				String[] objectSplit;
				String[] datum;

                Map<String, String> data = new HashMap<String, String>();

				// A blank line ends the read, even if more lines follow.
				while (line != null && line.trim().length() > 0) {

				    data.clear();
					// The backslash is needed because | is a regex metacharacter; on : and , it is
					// harmless.
					lineSplit = line.split("\\" + classDelimiter);

					// Needs the class name written by save and a public no-arg constructor. A
					// renamed class fails here, and the whole file is purged.
					T object = (T) Class.forName(new String(Base64.decode(lineSplit[0]))).newInstance();
					// init runs before deserialize, as IPersistable requires.
					object.init(context);

					// An empty map is written as the class part alone.
					objectSplit = (lineSplit.length > 1) ? lineSplit[1].split("\\" + valuePairDelimiter) : new String[0];

					if (objectSplit.length > 0) {

						for (int i = 0; i < objectSplit.length; i++) {

							datum = objectSplit[i].split("\\" + valueDelimiter);
							// A null value was written as the key alone.
							data.put(new String(Base64.decode(datum[0])), (datum.length > 1) ? new String(Base64.decode(datum[1])) : null);

						}

						object.deserialize(context, data);

                    }

					// The key comes from the object after deserialize; it is not stored
					// separately.
					cache.put(object.getKey(), object);

					line = buffer.readLine();

				}

			} catch (Exception e) {

				errored = true;
				// Rethrown after marking, so the finally block can delete the file and the caller
				// still sees the error.
				throw e;

			} finally {

				if (in != null) {

					in.close();

                }

				if (errored) {

					//if errored at any point, kill the file
					//	because it is corrupted and will always
					//	prevent the app from loading dependent data
					LogSystem.getLogger().warn("Possible cache file corruption, purging cache");

					cacheFile.delete();

				}

			}

		}


	}

	/**
	 * saves the store to disk
	 * @param context context
     * @param cache the cache
	 * @throws Exception tthrown if disk opertation fails
	 */
	public synchronized void save(Context context, C cache) throws Exception {

		// Synchronized against destroy only; restore is not synchronized.
		Set<K> keys = cache.ketSet();
		String storePath = getStorePath(context).getAbsolutePath();
		String filePath = storePath + System.getProperty("file.separator") + filename;
		String tmpFilePath = filePath + "_tmp";

		OutputStream rawOut;
		OutputStream out = null;

		File storeFile = null;
		File tmpFile = null;
		boolean backedUp = false;

		try {

			storeFile = new File(filePath);

			if (storeFile.exists()) {

				//////////////////////////////
				// if original exists, will have to recreate data
				// make backup and if error,
				// rename backup to original
				//////////////////////////////
				tmpFile = new File(tmpFilePath);
				if (tmpFile.exists()) {

					if(!tmpFile.delete()){

						throw new IOException("Could not delete temp file [" + tmpFilePath + "]");

					}

				}

				if(!storeFile.renameTo(tmpFile)){

					throw new IOException("Could not rename store file [" + filePath +
							"] to temp file [" + tmpFilePath + "]");

				}

				backedUp = true;

			}

			// Writes a new store file; the old one, if any, is the backup.
			rawOut = new FileOutputStream(storeFile);

			if (compressed) {

				out = new GZIPOutputStream(rawOut);

			} else {

				out = rawOut;

			}

			StringBuilder builder = new StringBuilder();

			Map<String, String> data;

			for (K key : keys) {

				T object = cache.get(key);

				// Keys whose entry is gone are skipped; the builder is still cleared below.
				if (object != null) {

					if(object instanceof IPersistable){

						data = object.serialize(context);

					}else{

						continue;

					}

					Set<String> dataKeys = data.keySet();
					int keyOut = 0;

					builder.append(Base64.encodeBytes(object.getClass().getName().getBytes())).append(classDelimiter);

					for (String dataKey : dataKeys) {

						if (keyOut > 0) {
							builder.append(valuePairDelimiter);
						}

						String datum = data.get(dataKey);

						builder.append(Base64.encodeBytes(dataKey.getBytes())).append(valueDelimiter);

						// A null value is written as the key and ':' with nothing after it.
						if (datum != null) {

							builder.append(Base64.encodeBytes(datum.getBytes()));

						}

						keyOut++;

					}

					out.write(builder.toString().getBytes());
					// One entry per line; restore stops at the first blank line.
					out.write(System.getProperty("line.separator").getBytes());

				}

				builder.delete(0, builder.length());

			}

			// Closed here, as compression writes the rest on close, so a failure there restores the
			// backup too.
			out.close();

		} catch (IOException e) {

			//put the backup back in place of the original, dropping what was written
			if (backedUp && tmpFile.exists()) {

				storeFile.delete();

				// Only IOException restores the backup; other exceptions go straight to finally,
				// which deletes tmp.
				tmpFile.renameTo(storeFile);

			}

			throw e;

		} finally {

			if (out != null) {

				out.close();

			}

			if (tmpFile != null && tmpFile.exists()) {

				tmpFile.delete();

			}

		}

	}

	/**
	 * destroy the file
	 * 
	 * @param context
	 *            context
	 */
	public synchronized void destroy(Context context) {

		File current = getCacheFile(context);

		if (current.exists()) {

			//remove it, nothing can be restored from it afterwards
			current.delete();

		}

	}

	/**
	 * the location of the disk cache as a file
	 * @param context context
	 * @return File cache file
	 */
	final public File getCacheFile(Context context) {

		// Rebuilt on every call from getStorePath, unlike the path cached in
		// AndroidCachePersistable.
		return new File(getStorePath(context).getAbsolutePath() + System.getProperty("file.separator") + filename);

	}

	final public String getFilename() {
		return filename;
	}

	final public boolean isCompressed() {
		return compressed;
	}

	final public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}
	
	/**
	 * location of the disk cache as a file
	 * @param context the android context
	 * @return File
	 */
	public abstract File getStorePath(Context context);

}
