/*
 * Fetches an image for an ImageView slot. loadBitmap runs on a new thread and uses the bitmap
 * already kept under the url, else load decodes the local file, downloading it first when it is
 * absent. download streams the body into a ".part" file next to the target and renames it into
 * place, so a half-written download never sits at the final path. The callback learns only success
 * or failure, on the main thread, and callers then read the bitmap with getBitmap. The cache is
 * shared across threads, guarded by its own lock, and never evicts entries.
 */
package android.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** Loads a bitmap from its local file, else downloads it there first; keeps it by url. */
public class AndroidBitMapUrlLoadUtil {
	/**
	 * Guarded by synchronizing on itself, since loads run on worker threads while getBitmap may be
	 * called from the UI thread.
	 */
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private static final Handler ui = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoadSucc(ImageView imageView, String url);

		void imageLoadError(ImageView imageView, String url);
	}

	public static Bitmap getBitmap(String url) {
		synchronized (cache) {
			return cache.get(url);
		}
	}

	/** Decodes localFile (downloading url into it when absent) scaled down toward w x h, off the UI thread; the callback runs on the UI thread. */
	public static void loadBitmap(Context context, final ImageView imageView, final int w, final int h,
			final String localFile, final String url, final ImageCallback callback) {
		AndroidUtil.postReallyNewThread("loadBitmap", new Runnable() {
			@Override
			public void run() {
				// A bitmap already cached under url skips the decode entirely, and this call's w,
				// h and localFile are then ignored.
				final boolean ok = getBitmap(url) != null || load(w, h, localFile, url);
				ui.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							callback.imageLoadSucc(imageView, url);
						} else {
							callback.imageLoadError(imageView, url);
						}
					}
				});
			}
		});
	}

	private static boolean load(int w, int h, String localFile, String url) {
		File file = new File(localFile);
		if (!file.exists() && !download(url, file)) {
			return false;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(localFile, options);
		int sample = 1;
		// Doubles the sample size while halving once more still leaves both sides at least w by h.
		// For example, 1000x800 toward 200x200 gives sample 4 (250x200), because 8 would give
		// 125x100. A zero or negative w or h keeps full size.
		while (w > 0 && h > 0 && options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(localFile, options);
		if (bitmap == null) {
			file.delete(); // unreadable: fetched again next time
			return false;
		}
		synchronized (cache) {
			cache.put(url, bitmap);
		}
		return true;
	}

	private static boolean download(String url, File file) {
		File tmp = new File(file.getPath() + ".part");
		FileOutputStream out = null;
		try {
			File parent = file.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			out = new FileOutputStream(tmp);
			if (!FileDownUtil.copy(url, out)) {
				return false;
			}
			out.close();
			// A failed rename returns false; after a successful one, tmp no longer exists, so the
			// delete in finally does nothing.
			return tmp.renameTo(file);
		} catch (Exception e) {
			return false;
		} finally {
			FileCloseUtil.closeFileOutputStream(out);
			tmp.delete();
		}
	}
}
