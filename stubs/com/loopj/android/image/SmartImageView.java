package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for android-smart-image-view's SmartImageView: an ImageView that loads an image URL
 * off the main thread (HttpURLConnection + BitmapFactory) and sets it on the main thread; the
 * fallback resource shows when the URL is empty or the load fails. Only the latest URL given to
 * a view is shown. pendingLoads() counts loads whose outcome is not yet posted to the main looper.
 */
public class SmartImageView extends ImageView {

    private static final AtomicInteger PENDING = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SmartImageView");
            t.setDaemon(true);
            return t;
        }
    });

    private int loadSeq;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The library's SmartImageView has no such count of pending loads; it is offered only by this
     * stub.
     */
    public static int pendingLoads() {
        return PENDING.get();
    }

    public void setImageUrl(final String url, final int fallbackResource) {
        final int seq = ++loadSeq;
        if (TextUtils.isEmpty(url)) {
            setImageResource(fallbackResource);
            return;
        }
        PENDING.incrementAndGet();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = load(url);
                } catch (Exception e) {
                    bitmap = null;
                } finally {
                    final Bitmap result = bitmap;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (seq != loadSeq) {
                                return;
                            }
                            if (result != null) {
                                setImageBitmap(result);
                            } else {
                                setImageResource(fallbackResource);
                            }
                        }
                    });
                    PENDING.decrementAndGet();
                }
            }
        });
    }

    /**
     * Each call fetches the URL again over the network. The library instead keeps loaded images in
     * a memory and disk cache, so it can show a repeated URL without fetching it again.
     */
    private static Bitmap load(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
