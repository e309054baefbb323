/*
 * Configures Glide to keep its disk cache in a "glide" folder under the app cache directory, with
 * a size cap of 100 MB.
 */
package com.fentavik.ketao;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.fentavik.utils.AppLog;
import com.fentavik.utils.AppPaths;

/**
 * @类名称：GlideCache
 */
public class GlideCache implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        String cacheDirectory = AppPaths.getCacheDir() + "/glide";
        AppLog.log("GlideCache", "cacheDirectory = " + cacheDirectory);
        // 100 * 1024 * 1024 = 104857600 bytes. The LRU disk cache evicts the least recently used
        // entries once it grows past that size.
        builder.setDiskCache(new DiskLruCacheFactory(cacheDirectory, 100 * 1024 * 1024));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }
}
