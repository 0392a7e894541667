/*
 * Lazily builds one disk cache in an image_cache folder under the app cache directory and returns
 * that same instance on later calls. The getter is synchronized on the holder.
 */
package app.image;

import android.content.Context;

import java.io.File;

import coil.disk.DiskCache;

public final class ImageCacheHolder {

    public static final ImageCacheHolder INSTANCE=new ImageCacheHolder();

    public static DiskCache cache;

    public final synchronized
    DiskCache getCache(final Context context) {

        // The context is used only when the cache is first created; later calls ignore it.
        if (cache == null) {

            final File file=new File(ImageUtils.getCacheDir(context),"image_cache");

            cache=new DiskCache.Builder().directory(file).build();
        }

        return cache;
    }
}
