package android.framework.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Paths for files that callers write at once: their folders are made here. */
public class AndroidFileUtil {

	/** External storage mounted and writable. */
	public static boolean canReadSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite();
	}

	/** The file of that relative path on external storage. */
	public static String getSdcardPathFileName(String relativePath) {
		return withParent(new File(Environment.getExternalStorageDirectory(), relativePath));
	}

	/** The file of that relative path in the app's files folder. */
	public static String getContextPathFileName(Context context, String relativePath) {
		return withParent(new File(context.getFilesDir(), relativePath));
	}

	/** The folder of that name on external storage when writable, else in the app's files folder; made if absent. */
	public static String getStorageFileAbPath(Context context, String folder) {
		File dir = canReadSdcard() ? new File(Environment.getExternalStorageDirectory(), folder)
				: new File(context.getFilesDir(), folder);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	private static String withParent(File file) {
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		return file.getAbsolutePath();
	}
}
