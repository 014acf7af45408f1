/*
 * Closes streams without throwing: both public methods pass to close, which skips null and
 * swallows any exception.
 */
package android.framework.util;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

/** Quiet, null-safe closing. */
public class FileCloseUtil {

	public static void closeFileInputStream(InputStream in) {
		close(in);
	}

	public static void closeFileOutputStream(OutputStream out) {
		close(out);
	}

	private static void close(Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
		}
	}
}
