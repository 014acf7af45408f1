/*
 * File helpers keyed by path string: existence checks, deletion, Java serialization of one object
 * per file, and a readable size text.
 */
package android.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public class FileUtil {

	public static boolean exists(String fileName) {
		return fileName != null && new File(fileName).exists();
	}

	/** The object Java-serialized in that file, or null when it cannot be read. */
	public static Object loadFileToObject(String fileName) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(fileName));
			// Any failure, whether a missing file, a class that no longer matches or truncated
			// data, yields null, so that case cannot be told apart from a stored null.
			return in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			FileCloseUtil.closeFileInputStream(in);
		}
	}

	/** Java-serializes the object into that file, making its folder; false on failure. */
	public static boolean saveObjectToFile(Object object, String fileName) {
		ObjectOutputStream out = null;
		try {
			File parent = new File(fileName).getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			out = new ObjectOutputStream(new FileOutputStream(fileName));
			out.writeObject(object);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// Runs even after the return of true; closing the object stream also closes the file
			// stream beneath it.
			FileCloseUtil.closeFileOutputStream(out);
		}
	}

	public static boolean delete(String fileName) {
		return fileName != null && new File(fileName).delete();
	}

	/** e.g. "1.5M", "320K", "12B". */
	public static String getFileSizeDesc(long bytes) {
		if (bytes >= 1024 * 1024) {
			// Megabytes get one decimal and kilobytes are truncated to whole numbers: 1572864
			// gives "1.5M", 327680 gives "320K" and 1023 gives "1023B".
			return String.format(Locale.US, "%.1fM", bytes / (1024.0 * 1024.0));
		}
		if (bytes >= 1024) {
			return bytes / 1024 + "K";
		}
		return bytes + "B";
	}
}
