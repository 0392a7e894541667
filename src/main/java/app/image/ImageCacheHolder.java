package app.image;

import android.content.Context;

import java.io.File;

import disk.ImageDiskCache;

public final class ImageCacheHolder {

    public static final ImageCacheHolder INSTANCE=new ImageCacheHolder();

    public static ImageDiskCache cache;

    /**
     * Synchronized so that concurrent first calls build only one cache. Later calls return that
     * same instance.
     */
    public final synchronized
    ImageDiskCache getCache(final Context context) {

        if (cache == null) {

            final File file=d9.e_2.e(ImageUtils.getCacheDir(context),"image_cache");

            cache=new ImageDiskCache.Builder().directory(file).build();
        }

        return cache;
    }
}
