package android.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownUtil {

	/** The body of a GET of that URL (UTF-8), or null on any failure or a non-2xx answer. */
	public static String getHttpContent(String url) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			return copy(url, out) ? out.toString("UTF-8") : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Writes the body of a GET of that URL into out; false on any failure or a non-2xx answer. */
	static boolean copy(String url, OutputStream out) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() / 100 != 2) {
				return false;
			}
			in = conn.getInputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			FileCloseUtil.closeFileInputStream(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
