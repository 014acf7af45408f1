package android.framework.util;

public class UrlUtil {

	/** An absolute (http/https) file as it is, else base and file joined by exactly one "/". */
	public static String getAbsoluteUrl(String base, String file) {
		if (file != null && (file.startsWith("http://") || file.startsWith("https://"))) {
			return file;
		}
		String b = base == null ? "" : base;
		String f = file == null ? "" : file;
		while (b.endsWith("/")) {
			b = b.substring(0, b.length() - 1);
		}
		while (f.startsWith("/")) {
			f = f.substring(1);
		}
		return b + "/" + f;
	}
}
