/*
 * Loads images through a shared LruQueue of capacity 100. On a cache hit, loadBitmap returns the
 * bitmap at once. On a miss it returns null, downloads the image on a new thread, caches any
 * non-null result, and passes the bitmap (possibly null) to the callback through a Handler.
 * loadImageFromUrl writes the download to app-private storage under the URL's file name, then
 * decodes that stored file.
 */
package org.beltenor.tcl.client.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.beltenor.tcl.client.ui.util.LruQueue;
import org.beltenor.tcl.client.ui.util.StringUtil;

/**
 * 异步加载图片
 * 
 * 
 */
public class AsyncImageLoader {

	private Context context;

	public AsyncImageLoader(Activity activity) {
		this.context = activity;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	/**
	 * A null return only means the image is not cached yet. The caller must then wait for
	 * imageCallback, which may also deliver null.
	 */
	public Bitmap loadBitmap(final String imageUrl,
			final ImageCallback imageCallback) {
		// Serves both as the cache key and, in loadImageFromUrl, as the stored file name.
		final String fileName = StringUtil.getFileName(imageUrl);
		LruQueue lruQueue=LruQueue.getInstance(context,100);
		Bitmap btm=lruQueue.find(fileName);
		
		if (btm == null) {
			// The Handler binds to the calling thread's Looper. loadBitmap must therefore run on a
			// thread with a looper, such as the UI thread, and the callback then runs there.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
				}
			};
			new Thread() {
				@Override
				public void run() {
					Bitmap bitmap = loadImageFromUrl(imageUrl);
					// A failed download is not cached, so the next loadBitmap for this URL tries
					// again.
					if(bitmap != null){
					  LruQueue lruQueue=LruQueue.getInstance(context,100);
					  lruQueue.insertNode(fileName, bitmap);
					}
					// The message is sent even when bitmap is null, so the callback always fires
					// once per miss.
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
				}
			}.start();
		}else{
			return btm;
		}
		return null;
	}

	// 读取网络图片
	public Bitmap loadImageFromUrl(String url) {

		FileOutputStream fos = null;
		InputStream is = null;
		try {
			URL remote = new URL(url);
			String fileName = StringUtil.getFileName(url);
			fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			is = remote.openStream();
			byte[] buf = new byte[2049];

			int read_len;
			do {
				// Reads at most 2048 bytes per pass and writes exactly the count read, until read
				// returns -1 at end of stream.
				read_len = is.read(buf, 0, 2048);
				if (read_len != -1) {
					fos.write(buf, 0, read_len);
				}
			} while (read_len != -1);

			is.close();
			fos.close();
			// Decoding from the saved file leaves a copy on disk named after the URL's file name.
			FileInputStream fis = context.openFileInput(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
			return bitmap;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A download cut off midway closes its streams and leaves no partial file.
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e1) {
			}
			context.deleteFile(StringUtil.getFileName(url));
		}

		return null;
	}

}
