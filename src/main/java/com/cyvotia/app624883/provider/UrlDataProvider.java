/*
 * Base provider that downloads a location's URL fully into memory through an IDownloader, then
 * lets the subclass parse the bytes into a result. getData creates the result, stores the
 * downloader's status code in it, and only on success replays the buffer through loadFromStream,
 * mapping parse exceptions to failure codes. init and destroy simply forward to the downloader,
 * which is supplied through the constructor.
 */
package com.cyvotia.app624883.provider;

import android.content.Context;

import com.cyvotia.app624883.cache.Result;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.net.IDownloader;
import com.cyvotia.app624883.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class UrlDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> implements IDataProvider<T, P, R> {

    private IDownloader downloader;
    
    public UrlDataProvider(IDownloader downloader) {
        this.downloader = downloader;
    }
    
    /* (non-Javadoc)
     * @see com.cyvotia.app624883.provider.IDataProvider#init(android.content.Context)
     */
    public void init(Context context) {
        //initialize local variables
        downloader.init(context);
    }

    /* (non-Javadoc)
     * @see com.cyvotia.app624883.provider.IDataProvider#getData(android.content.Context, P, com.cyvotia.app624883.event.ICallback)
     */
    public R getData(Context context, P location, ICallback<?> callback) {
        // A fresh result from the subclass is made on every call and is returned whether the load
        // succeeds or fails.
        R result = createResult();
        String url = location.getUrl();

        byte[] memoryBuffer = null;

        OutputStream out = new ByteArrayOutputStream();
        try {
            LogSystem.getLogger().info("Writing data to memory buffer");
            // The downloader's return value becomes the status code; if get throws, the finally
            // block still closes the buffer and the exception leaves getData uncaught.
            result.setResult(downloader.get(url, out, callback));
            memoryBuffer = ((ByteArrayOutputStream) out).toByteArray();
            LogSystem.getLogger().info("Data written to memory buffer");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ErrorHandler.handleException(e);
                }
            }
        }

        // Only the bits selected by Result.MASK are compared with SUCCESS, so other bits set in
        // the code don't stop parsing.
        if ((result.getResult() & Result.MASK) == Result.SUCCESS) {
            // Now load from the memory buffer
            InputStream fin = new ByteArrayInputStream(memoryBuffer);
            try {
                // The subclass reads from a new stream over the whole buffered download and fills
                // in the result it is given.
                loadFromStream(context, result, location, fin);
            } catch (SAXException e) {
                result.setResult(Result.RESULT_FAIL_BAD_FEED);
                ErrorHandler.handleException(e);
            } catch (DOMException e) {
                result.setResult(Result.RESULT_FAIL_BAD_FEED);
                ErrorHandler.handleException(e);
            } catch (ParserConfigurationException e) {
                result.setResult(Result.RESULT_FAIL_INTERNAL_ERROR);
                ErrorHandler.handleException(e);
            } catch (Exception e) {
                ErrorHandler.handleWarning("Connection failure " + location.getUrl(), e);
                result.setResult(Result.RESULT_FAIL_IO_ERROR);
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                        ErrorHandler.handleException(e);
                    }
                }
            }
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.cyvotia.app624883.provider.IDataProvider#destroy(android.content.Context)
     */
    public void destroy(Context context) {
        if(downloader != null) {
            downloader.destroy(context);
        }
    }
    
    public abstract R createResult();

    public abstract File getLocalTempFileForDownload(Context context, P location);

    public abstract void loadFromStream(Context context, R toUpdate, P location, InputStream in) throws Exception;

    public abstract boolean isRemoveTempFileAfterDownload();
}
