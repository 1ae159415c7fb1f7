package com.cyvotia.app624883.cache.store;

import android.content.Context;

import com.cyvotia.app624883.util.Base64;
import com.cyvotia.app624883.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * abstract of File persistance to facilitate same strategy, different file
 * handling
 */
public abstract class FilePersistable extends AbstractPersistable {

	protected static final String DELIMITER = ":";
	protected static final String SPLITTER  = "\\s*\\" + DELIMITER + "\\s*"; 

	/**
	 * implementing object should return a stream of the file to be restored
	 * @param context context
     * @return InputStream
     * @throws IOException connecting to and opening the file
	 */
	protected abstract InputStream getIn(final Context context) throws IOException;

    /**
     * implementing object should return a stream of the file to be saved
     * @param context context
     * @return OutputStream
     * @throws IOException connecting to and opening the file
     */
    protected abstract OutputStream getOut(final Context context) throws IOException;

	/**
	 * reads the Base64 encoded key:value lines and deserializes them
	 */
	public boolean restore(Context context) throws Exception{

        boolean restored = true;

		InputStream in = null;
		try {

            in = getIn(context);

			if(in==null){
				// A null stream is reported as false; otherwise the result is true or an
				// exception.
				return false;
			}

			Map<String, String> data = new HashMap<String, String>();

            String[] fileData = IOUtils.readLines(in);

			for (String line : fileData) {

				// Each line must hold b64key:b64value; a line without ':' throws and fails the
				// whole restore.
				String[] lineData = line.split(DELIMITER);
				data.put(Base64.decodeAsString(lineData[0]), Base64.decodeAsString(lineData[1]));

			}

            // Called once with all lines collected, not once per line.
            deserialize(context, data);

		} catch (Exception e) {

			throw e;

		} finally {

			if (in != null) {
				in.close();
			}

		}

		return restored;

	}

	/**
	 * writes the serialized values as Base64 encoded key:value lines
	 */
	public boolean save(Context context) throws Exception {

        OutputStream out = null;

		try {

            out = getOut(context);

			Map<String, String> data = serialize(context);
			Set<String> keys = data.keySet();
            String value;

            for(String key : keys){

                value = data.get(key);

                // Null values are not written, so deserialize sees those keys as absent.
                if(value!=null){
                    out.write(Base64.encodeBytesToBytes(key.getBytes()));
                    out.write(DELIMITER.getBytes());
                    out.write(Base64.encodeBytesToBytes(value.getBytes()));
                    // Written with '\n', which is the separator restore splits lines on.
                    out.write("\n".getBytes());
                }

            }

            out.flush();

		} catch (Exception e) {

			throw e;

		} finally {

			if (out != null) {

				out.close();

			}

		}

		return true;

	}

	public abstract boolean destroy(Context context) throws Exception;

	public abstract boolean exists(Context context);

}
