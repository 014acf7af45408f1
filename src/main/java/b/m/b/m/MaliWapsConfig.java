/*
 * Holds process-wide offer-wall settings in static fields and builds the combined offer list. init
 * must run before marketCode or totalScore are read, since it fills marketCode from ApkConfig and
 * totalScore from private shared preferences; save writes totalScore back. getOfferAdList queries
 * the ad server named by getCacheServer, then appends offers from WUtil, mapping both kinds into
 * OfferAd records. It does network I/O, so it belongs off the UI thread.
 */
package b.m.b.m;

import android.content.Context;
import android.framework.util.AndroidManifestUtil;
import android.framework.util.AndroidUtil;
import android.framework.util.FileDownUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import b.a.d.AdInfo;
import b.a.d.WUtil;
import s.b.c.w.w.c.ApkConfig;

public class MaliWapsConfig {
	/**
	 * Set by init. Until then it is null and appears in the request URL as "null".
	 */
	public static String marketCode;
	public static int totalScore;
	private static final String PREFS_NAME = "maliwaps_config";

	public static void init(Context context) {
		marketCode = ApkConfig.getMarketCode(context);
		totalScore = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("totalScore", 0);
	}

	public static void save(Context context) {
		// commit writes synchronously; the success value it returns is ignored here.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("totalScore", totalScore).commit();
	}

	public static String getCacheServer(Context context) {
		return "www.adserver.example";
	}

	public static String getCurrencyName(Context context) {
		return ApkConfig.getCurrency_name();
	}

	/**
	 * The ad server's own offers (adType 100), then the offer SDK's (adType 1). A failed or empty
	 * answer from either side leaves its part out.
	 */
	public static List<OfferAd> getOfferAdList(Context context) {
		List<OfferAd> offerAds = new ArrayList<OfferAd>();
		// appNameEn, marketCode and the device id are appended as raw query values, without
		// URL-encoding.
		String url = "http://" + getCacheServer(context) + "/android" + "/mali/getOfferAdList.do" + "?appNameEn=" + AndroidManifestUtil.getAppNameEn(context) + "&marketCode=" + marketCode + "&imei=" + AndroidUtil.getIMEI(context);
		String adjson = FileDownUtil.getHttpContent(url);
		if (adjson != null && adjson.length() > 0) {
			try {
				JSONObject obj = new JSONObject(adjson);
				JSONArray array = obj.optJSONArray("offerAds");
				// Only an answer with flag true and an offerAds array is used; anything else adds
				// no server offers and raises no error.
				if (obj.optBoolean("flag", false) && array != null) {
					for (int i = 0; i < array.length(); i++) {
						// getJSONObject throws when an element is not an object. The catch then
						// drops that element and every one after it, while the offers already
						// added stay in the list.
						JSONObject o = array.getJSONObject(i);
						OfferAd ad = new OfferAd();
						ad.adId = o.optString("adId");
						// adType 100 marks server offers and 1 marks SDK offers, so the two
						// sources stay distinguishable in one list.
						ad.adType = 100;
						ad.title = o.optString("title");
						ad.packageName = o.optString("packageName");
						ad.action = o.optString("action");
						ad.score = o.optInt("score");
						ad.baseUrl = o.optString("baseUrl");
						ad.iconFileName = o.optString("iconFileName");
						ad.imageFileNames = o.optString("imageFileNames");
						ad.apkFileName = o.optString("apkFileName");
						ad.apkFileSize = o.optInt("apkFileSize");
						ad.apkVersion = o.optString("apkVersion");
						ad.autoOpen = o.optInt("autoOpen");
						ad.description = o.optString("description");
						ad.introduce = o.optString("introduce");
						offerAds.add(ad);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		List<AdInfo> adInfos = WUtil.getAdInfoList(context);
		if (adInfos != null) {
			for (AdInfo adInfo : adInfos) {
				OfferAd ad = new OfferAd();
				ad.adId = adInfo.getAdId();
				ad.adType = 1;
				ad.title = adInfo.getAdName();
				ad.action = adInfo.getAction();
				ad.score = adInfo.getAdPoints();
				ad.packageName = adInfo.getAdPackage();
				ad.description = adInfo.getAdText();
				ad.introduce = adInfo.getAdText();
				ad.apkVersion = adInfo.getVersion();
				ad.apkFileSize = adInfo.getFilesize();
				ad.baseUrl = "";
				ad.iconFileName = adInfo.getIconUrl();
				String[] imageUrls = adInfo.getImageUrls();
				// Joins the SDK's image URLs with commas into one string, like the server's
				// imageFileNames; a null array gives an empty string.
				ad.imageFileNames = imageUrls == null ? "" : String.join(",", imageUrls);
				offerAds.add(ad);
			}
		}
		return offerAds;
	}
}
