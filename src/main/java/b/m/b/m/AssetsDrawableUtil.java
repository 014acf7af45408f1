package b.m.b.m;

import android.content.Context;
import android.framework.util.FileCloseUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;

public class AssetsDrawableUtil {

	/**
	 * A nine-patch compiled by aapt loads as a NinePatchDrawable, any other image as a
	 * BitmapDrawable; null when the asset is missing or not an image.
	 */
	public static Drawable getDrawableFromAssetsFile(Context context, String fileName) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			FileCloseUtil.closeFileInputStream(in);
		}
		if (bitmap == null) return null;
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/** null unless the asset is a compiled nine-patch. */
	public static NinePatchDrawable getNineDrawableFromAssetsFile(Context context, String fileName) {
		Drawable drawable = getDrawableFromAssetsFile(context, fileName);
		return drawable instanceof NinePatchDrawable ? (NinePatchDrawable) drawable : null;
	}
}
