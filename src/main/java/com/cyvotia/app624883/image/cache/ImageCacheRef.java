/*
 * Caches one remote image as a full-size file on disk plus a small thumbnail kept in memory and in
 * a file beside it. loadFromLocalStore rebuilds the thumbnail from those files, loadFromProvider
 * fetches through the owning ImageCache's provider and writes both files, and getImage decodes the
 * full image again on demand. Each full bitmap is recycled once the thumbnail is made, so only the
 * thumbnail stays loaded; onRemove recycles it and, when destroying, deletes its file.
 */
package com.cyvotia.app624883.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.cache.Result;
import com.cyvotia.app624883.cache.remote.RemoteCachePersistable;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.image.provider.ImageProviderResult;
import com.cyvotia.app624883.systems.LogSystem;
import com.cyvotia.app624883.ui.SafeBitmapDrawable;
import com.cyvotia.app624883.util.ImageUtils;
import com.cyvotia.app624883.util.Vector2D;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable {
    /**
     * Held between loads; isDataLoaded and getThumbnail rely on it, and onRemove recycles and
     * clears it.
     */
    private Bitmap thumbnail;
    private SafeBitmapDrawable thumbnailDrawable;

    /**
     * Set by the factory or by ImageCache.put; loadFromProvider dereferences it, so it must be set
     * before loading.
     */
    private ImageCache cache;

    private Vector2D originalDimensions;

    /**
     * Defaults only; the factory overwrites both from config.
     */
    private int thumbnailWidth = 100;
    private int thumbnailHeight = 100;

    /**
     * @param context The context (needed to get dir).
     * @return {@link SafeBitmapDrawable} of the image loaded from disk, or null if the file
     *         is missing or cannot be loaded.
     */
    public final SafeBitmapDrawable getImage(Context context) {
        // A fresh bitmap is decoded on each call and not kept by this object.
        Bitmap image = loadImage(context);

        SafeBitmapDrawable imageDrawable = null;
        if (image != null) {
            imageDrawable = new SafeBitmapDrawable(
                    SystemManager.getInstance().getDeviceSystem().getResources(), image);
        }

        return imageDrawable;
    }

    public final SafeBitmapDrawable getThumbnail() {
        // Built once and reused until onRemove clears it or its bitmap is recycled.
        if (thumbnailDrawable == null || thumbnailDrawable.isRecycled()) {
            if (thumbnail != null) {
                thumbnailDrawable = new SafeBitmapDrawable(
                        SystemManager.getInstance().getDeviceSystem().getResources(), thumbnail);
            }
        }

        return thumbnailDrawable;
    }

    private final Bitmap loadImage(Context context) {
        //Check file.
        File imageFile = getFile(context);

        Bitmap image = null;
        // A missing file gives null without an error; decoding failures, including running out of
        // memory, are reported and also give null, so callers see only a null bitmap.
        if (imageFile.exists()) {
            try {
                LogSystem.getLogger().info("Loading image from disk");
                image = ImageUtils.load(imageFile);
                // Every successful decode refreshes the recorded dimensions.
                setOriginalDimensions(image);
            } catch (IOException e) {
                ErrorHandler.handleException(e);
            } catch (OutOfMemoryError e) {
                ErrorHandler.handleException(e);
            }
        }

        return image;
    }

    @Override
    public synchronized boolean save(Context context) throws Exception {
        // Only the thumbnail is written here; the full image file is written while loading from
        // the provider. Sharing the object's lock with onRemove keeps the thumbnail from being
        // recycled during a save made this way.
        return saveThumbnail(context);
    }

    public File getThumbnailFile(Context context) {
        // For an image file named X the thumbnail lives at X_thumb in the same directory.
        return new File(getFile(context).getAbsolutePath() + "_thumb");
    }

    private boolean saveThumbnail(Context context) throws IOException {
        // null check
        if (thumbnail != null) {

            // check if already exist in the device
            final File file = getThumbnailFile(context);
            // An existing file counts as saved and is never rewritten, even if the in-memory
            // thumbnail differs.
            if (file.exists()) {
                return true;
            }

            OutputStream out = null;
            boolean saving = false;
            try {
                // double check if not null
                if (thumbnail != null) {
                    out = new FileOutputStream(file);
                    // save as PNG
                    saving = thumbnail.compress(Bitmap.CompressFormat.PNG, 90, out);
                } else {
                    LogSystem.getLogger().error("Thumbnail is null, but CANNOT BE!");
                }
            } finally {
                // allow outputstream to close
                if (out != null) {
                    out.close();
                }
                // A partial file would count as saved from now on.
                if (!saving) {
                    file.delete();
                }
            }

            return saving;
        } else {
            // cannot save thumbnail! return false
            return false;
        }
    }

    private boolean saveImage(Context context, final Bitmap image) throws IOException {
        boolean saving = false;

        final File file = getFile(context);
        // Like the thumbnail, an existing file is treated as saved and left untouched; a null
        // image with no file returns false.
        if (!file.exists()) {
            if (image != null) {
                OutputStream out = null;
                try {
                    //Open file.
                    out = new FileOutputStream(file);
                    saving = image.compress(Bitmap.CompressFormat.PNG, 90, out);
                } finally {
                    if (out != null) {
                        out.close();
                    }
                    // A partial file would count as saved from now on.
                    if (!saving) {
                        file.delete();
                    }
                }
            }
        } else {
            saving = true;
        }

        return saving;
    }

    @Override
    public boolean isDataLoaded(Context context) {
        // Only the in-memory thumbnail counts; the full image is never held, so its file is not
        // checked here.
        return thumbnail != null && !thumbnail.isRecycled();
    }

    @Override
    public synchronized boolean onRemove(Context context, boolean destroy) {
        if (thumbnail != null) {
            thumbnail.recycle();
            thumbnail = null;
        }

        // Dropped so the next getThumbnail builds a new drawable rather than reusing one around
        // the recycled bitmap.
        thumbnailDrawable = null;

        // Only a destroying removal deletes the thumbnail file; otherwise it stays so a later
        // local load can reuse it.
        if (destroy) {
            // get the thumbnail
            final File thumb = getThumbnailFile(context);
            if (thumb.exists()) {
                thumb.delete();
            }
        }

        return super.onRemove(context, destroy);
    }

    @Override
    protected <T> int loadFromLocalStore(
            final Context context,
            final ICallback<T> callback) {
        int retVal = Result.RESULT_SUCCESS_FILE;

        final File thumbFile = getThumbnailFile(context);

        try {
            // The full image is decoded even when a thumbnail file exists, which refreshes the
            // original dimensions; loadImage handles its own errors, so the catches below cover
            // only the thumbnail decode and save.
            final Bitmap image = loadImage(context);
            try {
                // Cases: a thumbnail file gives RESULT_SUCCESS_FILE from that file; only the full
                // image gives a fresh thumbnail that is also saved; neither gives
                // RESULT_FAIL_NOT_FOUND.
                if (thumbFile.exists()) {
                    thumbnail = ImageUtils.load(thumbFile);
                } else if (image != null) {
                    this.thumbnail = ImageUtils.getAsThumbnail(image, getThumbnailWidth(),
                            getThumbnailHeight());

                    saveThumbnail(context);
                } else {
                    retVal = Result.RESULT_FAIL_NOT_FOUND;
                }
            } finally {
                // The full bitmap is recycled on every path, failures included, after all work
                // that needs it.
                if (image != null) {
                    image.recycle();
                }
            }
        } catch (IOException e) {
            retVal = Result.RESULT_FAIL_IO_ERROR;
            ErrorHandler.handleException(e);
        } catch (OutOfMemoryError e) {
            retVal = Result.RESULT_FAIL_OUT_OF_MEMORY;
            ErrorHandler.handleException(e);
        }

        return retVal;
    }

    @Override
    protected <T> int loadFromProvider(
            final Context context,
            final ICallback<T> callback) {
        int retVal;

        // No provider means nothing is fetched and RESULT_FAIL_NO_PROVIDER is returned.
        if (cache.getImageProvider() != null) {
            LogSystem.getLogger().info("Loading image from provider");
            final ImageProviderResult result = cache.getImageProvider().getData(context, this, callback);
            // The provider's own result code is returned unless writing the files fails, which
            // turns it into RESULT_FAIL_IO_ERROR.
            retVal = result.getResult();
            if (result.getData() != null) {
                //Raw image.
                Bitmap image = null;
                try {
                    image = result.getData();
                    //Sort out the thumbnail and store raw image.

                    //If we have it...
                    if (image != null) {
                        setOriginalDimensions(image);

                        try {
                            //...Save it.
                            saveImage(context, image);

                            this.thumbnail = ImageUtils.getAsThumbnail(image, getThumbnailWidth(),
                                    getThumbnailHeight());
                            saveThumbnail(context);
                        } catch (IOException e) {
                            retVal = Result.RESULT_FAIL_IO_ERROR;
                            ErrorHandler.handleException(e);
                        }
                    }
                } finally {
                    if (image != null) {
                        image.recycle();
                    }
                }
            }
        } else {
            retVal = Result.RESULT_FAIL_NO_PROVIDER;
        }

        return retVal;
    }

    public final ImageCache getCache() {
        return cache;
    }

    protected final void setCache(ImageCache cache) {
        this.cache = cache;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    /**
     * @return The original dimensions of the image, or an empty {@link Vector2D} if not known.
     */
    public final Vector2D getOriginalDimensions() {
        if (originalDimensions == null) {
            originalDimensions = new Vector2D();
        }

        return originalDimensions;
    }

    /**
     * Record the original dimensions of the image,
     * so they are known if the image is no longer loaded.
     */
    private final void setOriginalDimensions(Bitmap image) {
        if (image != null) {
            if (originalDimensions == null) {
                originalDimensions = new Vector2D();
            }

            originalDimensions.x = image.getWidth();
            originalDimensions.y = image.getHeight();
        }
    }
}
