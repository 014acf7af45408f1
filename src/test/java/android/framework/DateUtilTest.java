package android.framework;

import static org.junit.Assert.*;

import android.framework.util.DateUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;

public class DateUtilTest {
	@Test public void isDateNowInMinutesInsideAndOutsideItsWindow() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		assertTrue(DateUtil.isDateNowInMinutes(DateUtil.getToday(), 30));
		assertTrue(DateUtil.isDateNowInMinutes(f.format(new Date(now - 29 * 60000L)), 30));
		assertFalse(DateUtil.isDateNowInMinutes(f.format(new Date(now - 31 * 60000L)), 30));
		assertFalse(DateUtil.isDateNowInMinutes(f.format(new Date(now + 5 * 60000L)), 30));
		assertFalse(DateUtil.isDateNowInMinutes(null, 30));
		assertFalse(DateUtil.isDateNowInMinutes("yesterday", 30));
	}
}
