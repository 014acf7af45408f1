package s.b.c.w.c;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import s.b.c.w.w.b.AdIdCode;
import s.b.c.w.w.b.AdIdCodeUtil;
import s.b.c.w.w.c.ApkConfig;

public class ServerConfig {
	/** Set by AdManager.getAdSetting from the ad server; offers are on while it is positive. */
	public static int isActiveOpen = 0;

	private static final Pattern ITEM = Pattern.compile("\\([^()]*\\)");

	/** The "(id;code)" items of ApkConfig.getOfferAdIds(), malformed ones left out; never null. */
	public static List<AdIdCode> getAdIdCodes(Context context) {
		List<AdIdCode> adIdCodes = new ArrayList<AdIdCode>();
		String ids = ApkConfig.getOfferAdIds();
		if (ids == null) return adIdCodes;
		Matcher m = ITEM.matcher(ids);
		while (m.find()) {
			AdIdCode adIdCode = AdIdCodeUtil.getAdIdCodeSingle(m.group());
			if (adIdCode != null) adIdCodes.add(adIdCode);
		}
		return adIdCodes;
	}
}
