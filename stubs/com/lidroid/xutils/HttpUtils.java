/*
 * Runs each request on a daemon pool thread and posts its outcome to the main looper. PENDING
 * counts the requests whose outcome has not been posted yet.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for xUtils 2's HttpUtils: makes the HTTP request with HttpURLConnection on a
 * background thread and hands the outcome to the callback on the main thread (onStart first,
 * then onSuccess with the body text or saved file, or onFailure on an error or a non-2xx
 * status). pendingRequests() counts the requests whose outcome is not yet posted to the main
 * looper, so that a test can wait for it to reach 0 and then idle the looper.
 */
public class HttpUtils {

    private static final AtomicInteger PENDING = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final int timeoutMs;

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int connTimeoutMs) {
        this.timeoutMs = connTimeoutMs;
    }

    public static int pendingRequests() {
        return PENDING.get();
    }

    /**
     * Returns nothing, whereas the library's send returns an HttpHandler that can cancel the
     * request.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        start(callBack, new Task<String>() {
            @Override
            public String run(HttpURLConnection conn) throws IOException {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                return new String(out.toByteArray(), charset(conn.getContentType()));
            }
        }, method, url, params);
    }

    /**
     * autoResume and autoRename are ignored: the file is always written from the start at target.
     * The library can resume a partial file and take the file name from the response.
     */
    public void download(String url, final String target, boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        start(callBack, new Task<File>() {
            @Override
            public File run(HttpURLConnection conn) throws IOException {
                File file = new File(target);
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(conn.getInputStream(), out);
                } finally {
                    out.close();
                }
                return file;
            }
        }, HttpRequest.HttpMethod.GET, url, null);
    }

    private interface Task<T> {
        T run(HttpURLConnection conn) throws IOException;
    }

    /**
     * Progress is never reported here, whereas the library calls the callback's onLoading during a
     * transfer.
     */
    private <T> void start(final RequestCallBack<T> callBack, final Task<T> task,
                           final HttpRequest.HttpMethod method, final String url, final RequestParams params) {
        PENDING.incrementAndGet();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callBack.onStart();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Runnable outcome = null;
                try {
                    final ResponseInfo<T> info = request(task, method, url, params);
                    outcome = new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    };
                } catch (final HttpException e) {
                    outcome = new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    };
                } catch (final RuntimeException e) {
                    outcome = new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage()));
                        }
                    };
                } finally {
                    if (outcome != null) {
                        new Handler(Looper.getMainLooper()).post(outcome);
                    }
                    PENDING.decrementAndGet();
                }
            }
        });
    }

    private <T> ResponseInfo<T> request(Task<T> task, HttpRequest.HttpMethod method, String url,
                                        RequestParams params) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod(method.name());
            if (params != null) {
                for (String[] h : params.getHeaders()) {
                    conn.addRequestProperty(h[0], h[1]);
                }
            }
            if (method == HttpRequest.HttpMethod.POST) {
                byte[] bytes = (params == null ? "" : params.encodeBody()).getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int status = conn.getResponseCode();
            if (status < 200 || status > 299) {
                throw new HttpException(status + " " + conn.getResponseMessage());
            }
            return new ResponseInfo<T>(task.run(conn));
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
