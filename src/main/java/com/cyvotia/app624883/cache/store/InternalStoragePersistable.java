/*
 * Persists an object in the app's private internal files directory under prefix plus filename. The
 * streams are opened through the Context by that name, while destroy and exists use a File built
 * from getFilesDir() with the same name. That File is computed on first use and then kept.
 */
package com.cyvotia.app624883.cache.store;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * extension of file persister that uses local app storage
 *
 * @see FilePersistable
 */
public abstract class InternalStoragePersistable extends FilePersistable {

    private String filename;
    private String prefix = "";
	private File path;
	
	/**
	 * @param filename filename
	 */
	public InternalStoragePersistable(String filename){

		this.filename = filename;
		
	}
	
	/**
	 * @param filename filename
	 * @param prefix prefix to store before writing out
	 */
	public InternalStoragePersistable(String filename, String prefix){

        this.prefix = prefix;
		this.filename = filename;

	}

    @Override
    protected OutputStream getOut(Context context) throws IOException {
        // MODE_PRIVATE overwrites any earlier contents and keeps the file private to the app.
        return context.openFileOutput(prefix+ filename, Context.MODE_PRIVATE);
    }

    @Override
    protected InputStream getIn(Context context) throws IOException {
        return context.openFileInput(prefix + filename);
    }

    @Override
	public boolean destroy(Context context) throws Exception {

        File file = getFilePath(context);

        // Returns false when the file is absent, as well as when the delete fails.
        return file.exists() ? file.delete() : false;

	}

    public final File getFilePath(Context context){
        if(path==null){
            // Built once from the first context given; later calls reuse it.
            path = new File(context.getFilesDir().getAbsolutePath() + System.getProperty("file.separator") + prefix + filename);
        }
        return path;
    }

    public final String getName(){
        return filename;
    }

	@Override
	public boolean exists(Context context) {
		return getFilePath(context).exists();
	}
	
}
