/*
 * Backs a cache entry with a single file named by getFileName() under the app storage path from
 * the storage system. The File is built once and kept, so exists, destroy, getSizeInBytes and the
 * streams that FilePersistable's save and restore use all point at the same file. onPut saves,
 * onGet restores, and onRemove deletes the file only on eviction.
 */
package com.cyvotia.app624883.cache.store;

import android.content.Context;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.cache.ICacheable;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * extension of FilePersistable that consolidates Cache functions
 *
 * @param <K>
 */
public abstract class AndroidCachePersistable<K extends Comparable<K>> extends FilePersistable implements ICacheable<K> {

    /**
     * Set on the first getFile call and never reset, so a later change to getFileName() or the
     * storage path does not move the file.
     */
    private File file;

	@Override
	public boolean destroy(Context context) {
		File file = getFile(context);
        // Returns false both when no file exists and when the delete fails.
        return file.exists() ? file.delete() : false;
		
	}

    public final File getFile(Context context){
        if(file==null){
            File path = getFilePath(context);
            // Storage path, platform separator, then the name: a path of "/s" and a name of "n"
            // give "/s/n".
            file = new File(path.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
        }
        return file;
    }

	@Override
	public boolean exists(Context context) {
		return getFile(context).exists();
	}
	
    protected final File getFilePath(Context context) {
		return new File(SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context).getAbsolutePath());
	}

    /* (non-Javadoc)
	 * @see com.cyvotia.app624883.cache.ICacheable#getSizeInBytes(android.content.Context)
	 */
	public long getSizeInBytes(Context context) {

        File file = getFile(context);

		return (file != null && file.exists() ? file.length() : 0);

	}

	/* (non-Javadoc)
	 * @see com.cyvotia.app624883.cache.ICacheable#onRemove(android.content.Context, boolean)
	 */
	public boolean onRemove(Context context, boolean isEvicted) {

		// Only eviction touches the disk; any other removal leaves the file in place and reports
		// true.
		if(isEvicted){
			///////////////////////////////////////
			//if evicted from cache, clean up with disk
			///////////////////////////////////////
			File file = getFile(context);
			if(file!=null && file.exists()){
				LogSystem.getLogger().debug("Deleting file " + file.getAbsolutePath() + " in onRemove()");
				// The result of the delete becomes the result of onRemove.
				return file.delete();
			}
		}

        return true;

	}

	/* (non-Javadoc)
	 * @see com.cyvotia.app624883.cache.ICacheable#onPut(android.content.Context, K)
	 */
	public boolean onPut(Context context, K key) {
		
		boolean result = false;
		
		try {
			// Failures are caught and reported to ErrorHandler, so the caller sees only false
			// rather than an exception.
			result = save(context);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
	
		return result;
		
	}

	/* (non-Javadoc)
	 * @see com.cyvotia.app624883.cache.ICacheable#onGet(android.content.Context)
	 */
	public boolean onGet(Context context) {
		
		boolean result = false;
		
		try {
			// A missing file makes getIn throw, which lands here and yields false.
			result = restore(context);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		return result;
		
	}

    public abstract String getFileName();




    @Override
    protected OutputStream getOut(Context context) throws IOException {
        // Creates the file, or truncates an existing one, before save writes the new key:value
        // lines.
        return new FileOutputStream(getFile(context));
    }

    @Override
    protected InputStream getIn(Context context) throws IOException {
        return new FileInputStream(getFile(context));
    }
}
