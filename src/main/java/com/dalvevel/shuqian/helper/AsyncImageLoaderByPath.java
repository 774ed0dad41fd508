/*
 * Loads bitmaps from file paths, keeping them in a synchronized map of soft references keyed by
 * path. On a cache hit the bitmap is returned at once. Otherwise null is returned, a new thread
 * reads and decodes the file, and a Handler delivers the result to ImageCallback on the calling
 * thread.
 */
package com.dalvevel.shuqian.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoaderByPath {

    private Context context;

    /**
     * Soft references let the garbage collector drop bitmaps under memory pressure; a cleared
     * entry stays in the map and its path is decoded again.
     */
    private Map<String, SoftReference<Bitmap>> imageCache =
            Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    public AsyncImageLoaderByPath(Context context) {
        this.context = context;
    }

    public Bitmap loadBitmapByPath(final String imagePath, final ImageView imageView,
                                   final ImageCallback imageCallback) {
        if (imageCache.containsKey(imagePath)) {
            SoftReference<Bitmap> softReference = imageCache.get(imagePath);
            Bitmap bitmap = softReference.get();
            if (bitmap != null) {
                return bitmap;
            }
        }
        // The no-argument Handler binds to the calling thread's Looper, so the loader must be
        // called from a thread that has one, such as the main thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Bitmap) message.obj, imageView, imagePath);
            }
        };
        new Thread() {
            @Override
            public void run() {
                // readFile is called twice for one path, once for the bytes and once for the
                // length.
                Bitmap bitmap = BitmapFactory.decodeByteArray(Untilsd.readFile(imagePath), 0, Untilsd.readFile(imagePath).length);

                // 将图片加入缓存
                imageCache.put(imagePath, new SoftReference<Bitmap>(bitmap));

                Message message = handler.obtainMessage(0, bitmap);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }


    public interface ImageCallback {
        public void imageLoaded(Bitmap imageBitmap, ImageView imageView,
                                String imagePath);
    }

}
