/*
 * Loads a bitmap for an ImageView on a background thread, trying a local cache before the network.
 * Cached files sit under projectimage in the app files directory. Each is named by the URL's text
 * from its last "/" onward; the same rule is used to look files up and to save them, so they
 * match. A downloaded image is decoded at a reduced size and saved as a JPEG in that cache. The
 * result, which may be null, reaches the caller's ImageCallBack through a Handler created on the
 * calling thread.
 */
package com.dalvevel.shuqian.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class AsyncImageLocal {

	private Context context;
	/**
	 * The context supplies the files directory and the value passed to CommonUtil.getScreen.
	 */
	public AsyncImageLocal(Context context) {
		this.context = context;
	}

	/**
	 * 优先加载本地图片，本地不存在则从网络加载
	 * @param imageView
	 * @param imageURL
	 * @param imageCallBack
	 * @return
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String imageURL, final ImageCallBack imageCallBack) {
		// The handler is bound to the thread calling loadBitmap, so that thread needs a Looper
		// (normally the UI thread). imageLoad then runs there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				imageCallBack.imageLoad(imageView, (Bitmap) msg.obj);
			}
		};
		new Thread() {
			@Override
			public void run() {
				File downdir = new File(context.getFilesDir()+"/projectimage/");
				File file = new File(downdir, imageURL.substring(imageURL.lastIndexOf("/"), imageURL.length()));
				Bitmap bitmap;
				if (file.exists()) {
					Log.e("file", file.getAbsolutePath());
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					Message msg = handler.obtainMessage(0, bitmap);
					handler.sendMessage(msg);
				} else {
					bitmap = loadImageFromUrl(context, imageURL);
					Message msg = handler.obtainMessage(0, bitmap);
					handler.sendMessage(msg);
				}
			}
		}.start();
		// The bitmap is never returned here, only delivered later through the callback.
		return null;
	}

	public static Bitmap loadImageFromUrl(Context context, String url) {
		URL imageUrl;
		Bitmap bmp = null;
		// A null URL returns null without touching the network or the cache.
		if(url == null){
			return null;
		}
		InputStream in = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream out = null;
		try {
			imageUrl = new URL(url);
			in = (InputStream) imageUrl.getContent();
			bis = new BufferedInputStream(in, 1024 * 4);
			out = new ByteArrayOutputStream();
		    byte[] buffer = new byte[1024];  
		    int len;  
		    // The whole response is buffered in memory, because it is decoded twice below.
		    while( (len=bis.read(buffer)) != -1){  
		        out.write(buffer, 0, len);  
		    }
		    out.close();  
		    bis.close();  
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// A download cut off by an IOException is neither decoded nor cached.
		if(out == null){
			return null;
		}
		byte[] data = out.toByteArray();
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;// 为true只返回bounds,即图像长度和宽度等等,为false则连同数据一块返回
        // This first pass fills only outWidth and outHeight, with no pixels allocated, so the
        // sample size can be chosen.
        BitmapFactory.decodeByteArray(data, 0, data.length,op);
        
        op.inJustDecodeBounds = false;
        int width = op.outWidth;
        // Example: width 2160 with getScreen returning 1080 gives scale 2.0, so sampleSize is 2.
        // Width 800 gives 0.74, clamped to 1. Width 10000 gives 9.26, capped at 5.
        float scale =  ((float) width) / CommonUtil.getScreen(context);
        
        int sampleSize = (int) scale;
        if (sampleSize <= 1)
            sampleSize = 1;
        else if (sampleSize > 5)
            sampleSize = 5;
            
        op.inSampleSize = sampleSize;
        
        try {
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length, op);
        } catch (OutOfMemoryError e) {
            System.gc();  
            bmp = null;
        }
        // The decoded, possibly downsampled bitmap is what gets cached, not the original bytes.
        saveBitmapTOFile(context, bmp, url);
		return bmp;
	}
	
	public static void saveBitmapTOFile(Context context, Bitmap bit, String url) {
		if (bit == null) {
			return;
		}
		try {
			File filedir = new File(context.getFilesDir()+"/projectimage");
			// mkdir creates only the last folder, which is enough because getFilesDir already
			// exists.
			if (!filedir.exists())
				filedir.mkdir();
			File file = new File(filedir, url.substring(url.lastIndexOf("/"), url.length()));
			if (file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			// Every image is re-encoded as JPEG at quality 80, whatever its source format, so the
			// cached copy is lossy and has no transparency.
			bit.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 图片加载接口
	 */
	public interface ImageCallBack {
		/**
		 * Runs on the handler's thread. The bitmap is null when decoding or downloading failed.
		 */
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}
