/*
 * Holds app-wide Volley objects. onCreate records the instance for getInstance. The request queue
 * and the image loader are each built on first use and reused afterwards. The image loader shares
 * that queue and keeps decoded bitmaps in a small in-memory cache keyed by URL.
 */
package alvonex.app.com.Adapter;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class CalligraphyApplication extends Application {

    private static CalligraphyApplication mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized CalligraphyApplication getInstance() {
        // Null until onCreate has run for the application.
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // sizeOf isn't overridden, so 20 counts bitmaps, not bytes; past that the least
                // recently used one is dropped.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);   // a few screens of images

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        // Tagged requests can later be cancelled as a group by that tag.
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
