package android.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getToday() {
		return new SimpleDateFormat(FORMAT, Locale.US).format(new Date(System.currentTimeMillis()));
	}

	/** True when the date ("yyyy-MM-dd HH:mm:ss") parses and now is within that many minutes after it. */
	public static boolean isDateNowInMinutes(String date, int minutes) {
		if (date == null) {
			return false;
		}
		try {
			long passed = System.currentTimeMillis() - new SimpleDateFormat(FORMAT, Locale.US).parse(date).getTime();
			return passed >= 0 && passed <= minutes * 60000L;
		} catch (Exception e) {
			return false;
		}
	}
}
