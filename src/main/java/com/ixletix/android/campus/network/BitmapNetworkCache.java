package com.ixletix.android.campus.network;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory Volley image cache bounded to an eighth of the app's maximum heap, counted in bytes.
 */
public class BitmapNetworkCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapNetworkCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
