/*
 * Reports offer-wall events and points operations to an ad server by HTTP GET. Each public method
 * hands a Runnable to AndroidUtil.postReallyNewThread, so the request runs off the caller's thread
 * and the method returns at once. The get and spend calls parse the JSON reply, reading "flag" and
 * "totalScore", and report through MaliWapsNotifier. The add call and the event reporters discard
 * the response. The event runnables call MaliWapsConfig.init before reading
 * MaliWapsConfig.marketCode, while add and spend read that field without calling init.
 */
package b.m.b.m;

import android.content.Context;
import android.framework.util.AndroidManifestUtil;
import android.framework.util.AndroidUtil;
import android.framework.util.FileDownUtil;
import android.framework.util.Mylog;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsoleUtil {
	static final String tag = ConsoleUtil.class.getSimpleName();
	/**
	 * Package-visible message handed to getAdPointsFailed on every failure path of the points
	 * query.
	 */
	static String ERROR_NOTCONNECTED_OR_TIMEOUT = "网络不通或访问超时"; // 网络不通或者访问超时
	private static String ERROR_NOTCONNECTED_OR_AMOUNT_NOT_ENOUGH = "网络不通或余额不足";// 网络不通或余额不足
	
	public static void getPoints(final Context context,final MaliWapsNotifier notifier,final int queryType,final String adCode,final String marketCode) {
		// Sends the caller's adCode and marketCode directly. The add and spend calls instead take
		// the app name from AndroidManifestUtil and the market code from MaliWapsConfig.
		AndroidUtil.postReallyNewThread("getScoreFromMaliServerRunnable", new GetScoreFromMaliServerRunnable(adCode, marketCode, context, notifier));
	}
	
	public static void addScoreToMaliServer(final Context context,final int addScore ,final int adId, final String adCode) {
		AndroidUtil.postReallyNewThread("addScoreToMaliServerRunnable", new AddScoreToMaliServerRunnable(context, addScore, adId, adCode));
	}
	
	public static void spendScoreToMaliServer(final Context context, final MaliWapsNotifier notifier, final int spendScore) {
		AndroidUtil.postReallyNewThread("spendScoreToMaliServerRunnable", new SpendScoreToMaliServerRunnable(context, spendScore, notifier));
	}

	//AppOfferOpen
	public static void appOfferOpenOfferTip(final Context context) {
		
		AndroidUtil.postReallyNewThread("appOfferOpenOfferTipRunnable", new AppOfferOpenOfferTipRunnable(context));
	}
	
	//AppOfferOpen
	public static void appOfferOpenActive(final Context context) {
		AndroidUtil.postReallyNewThread("appOfferOpenActiveRunnable", new AppOfferOpenActiveRunnable(context));
	}
	
	//AppOfferOpen
	public static void appOfferOpenActiveSucc(final Context context) {
		AndroidUtil.postReallyNewThread("appOfferOpenActiveSuccRunnable", new AppOfferOpenActiveSuccRunnable(context));
	}

	//AppOfferOpen
	public static void adDownBegin(final Context context, final String adPackageName) {
		AndroidUtil.postReallyNewThread("adDownBeginRunnable", new AdDownBeginRunnable(context, adPackageName));
	}
	
	//AppOfferOpen
	public static void adDownEnd(final Context context, final String adPackageName) {
		AndroidUtil.postReallyNewThread("adDownEndRunnable", new AdDownEndRunnable(context, adPackageName));
	}
	
	//AppOfferOpen
	public static void adInstallEnd(final Context context, final String adPackageName) {
		AndroidUtil.postReallyNewThread("adInstallEndRunnable", new AdInstallEndRunnable(context, adPackageName));
	}
	
	//AppOfferOpen
	public static void adActiveApk(final Context context, final String adPackageName) {

		AndroidUtil.postReallyNewThread("adActiveApkRunnable", new AdActiveApkRunnable(context, adPackageName));
	}

	private static class GetScoreFromMaliServerRunnable implements Runnable {
		private final Context context;
		private final MaliWapsNotifier notifier;
		private final String adCode;
		private final String marketCode;
		/**
		 * The argument order differs from getPoints: adCode and marketCode come first, then
		 * context and notifier.
		 */
		GetScoreFromMaliServerRunnable(String adCode,final String marketCode,final Context context,final MaliWapsNotifier notifier) {
			this.adCode=adCode;
			this.marketCode=marketCode;
			this.context=context;
			this.notifier=notifier;
		}
		@Override
		public void run() {
			// Values are appended as-is, without URL encoding, so adCode and marketCode must
			// already be safe to place in a query string.
			String url = "http://www.adserver.example/android" + "/mali/getAppOfferScore.do" + "?appNameEn=" + adCode+ "&marketCode="+marketCode + "&imei=" + AndroidUtil.getIMEI(context);
			Mylog.d(tag, "url=" + url);
			String adjson=FileDownUtil.getHttpContent(url);
			Mylog.d(tag, "adjson"+adjson);
			// Anything short of a non-empty body whose "flag" is true falls through to
			// getAdPointsFailed. That covers a null or empty body, a JSON parse error, and a false
			// or missing flag. The notifier is called with no null check here, so getPoints needs
			// a non-null notifier.
			if(adjson!=null && adjson.length()>0) {
				try {
					JSONObject obj = new JSONObject(adjson);
					boolean flag = obj.optBoolean("flag", false);
					if(flag) {
						// A missing "totalScore" is reported as 0 points rather than as a failure.
						int points = obj.optInt("totalScore",0);
						notifier.getAdPointsSuccess(points);
						return;
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			notifier.getAdPointsFailed(ERROR_NOTCONNECTED_OR_TIMEOUT);
		}
	
	}

	private static class AddScoreToMaliServerRunnable implements Runnable {
		private final Context context;
		private final int addScore;
		private final int adId;
		private final String adCode;
		AddScoreToMaliServerRunnable(Context context,int addScore,int adId,String adCode) {
			this.context=context;
			this.addScore=addScore;
			this.adId=adId;
			this.adCode=adCode;
		}
		@Override
		public void run() {
			String urlpath = "http://www.adserver.example/android" + "/mali/addAppOfferScore.do" + "?appNameEn" + "=" + AndroidManifestUtil.getAppNameEn(context) + "&marketCode=" + MaliWapsConfig.marketCode + "&imei=" + AndroidUtil.getIMEI(context) + "&score=" + addScore+"&adId="+adId+"&adCode="+adCode;
			// The reply is discarded, so the caller gets no sign of whether the points were added.
			FileDownUtil.getHttpContent(urlpath);
		}
	
	}

	private static class SpendScoreToMaliServerRunnable implements Runnable {
		private final Context context;
		private final int spendScore;
		private final MaliWapsNotifier notifier;
		SpendScoreToMaliServerRunnable(Context context,int spendScore,MaliWapsNotifier notifier) {
			this.context=context;
			this.spendScore=spendScore;
			this.notifier=notifier;
		}
		@Override
		public void run() {
			String url = "http://www.adserver.example/android" + "/mali/spendAppOfferScore.do" + "?appNameEn" + "=" + AndroidManifestUtil.getAppNameEn(context) + "&marketCode=" + MaliWapsConfig.marketCode + "&imei=" + AndroidUtil.getIMEI(context) + "&score=" + spendScore;
			Mylog.d(tag, "url=" + url);
			String adjson=FileDownUtil.getHttpContent(url);
			Mylog.d(tag, "adjson"+adjson);
			if(adjson!=null && adjson.length()>0) {
				try {
					JSONObject obj = new JSONObject(adjson);
					boolean flag = obj.optBoolean("flag", false);
					// On success the notifier gets both the amount spent and the server's
					// "totalScore", which defaults to 0 when absent.
					if(flag) {
						int points = obj.optInt("totalScore",0);
						if (notifier != null) {
							notifier.spendAdPointsSuccess(spendScore, points);
						}
						return;
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Unlike the points query, spending tolerates a null notifier; the request is still
			// sent but no result is reported.
			if (notifier != null) {
				notifier.spendAdPointsFailed("网络不通或系统错误");
			}
		}
	
	}

	private static class AppOfferOpenOfferTipRunnable implements Runnable {
		private final Context context;
		AppOfferOpenOfferTipRunnable(Context context) {
			this.context=context;
		}
		@Override
		public void run() {
			// MaliWapsConfig.init runs before marketCode is read into the URL, so this event
			// carries whatever value init leaves there.
			MaliWapsConfig.init(context);
			FileDownUtil.getHttpContent("http://www.adserver.example/android" + "/appOfferOpenOfferTip.do"  + "?appNameEn=" + AndroidManifestUtil.getAppNameEn(context) + "&marketCode=" + MaliWapsConfig.marketCode + "&imei=" + AndroidUtil.getIMEI(context) + "&versionCode=" + AndroidManifestUtil.getLocalVersionCode(context));
		}
	
	}

	private static class AppOfferOpenActiveRunnable implements Runnable {
		private final Context context;
		AppOfferOpenActiveRunnable(Context context) {
			this.context=context;
		}
		@Override
		public void run() {
			MaliWapsConfig.init(context);
			FileDownUtil.getHttpContent("http://www.adserver.example/android" + "/appOfferOpenActive.do" + "?appNameEn=" + AndroidManifestUtil.getAppNameEn(context)+ "&marketCode=" + MaliWapsConfig.marketCode + "&imei=" + AndroidUtil.getIMEI(context) + "&versionCode=" + AndroidManifestUtil.getLocalVersionCode(context));
		}
	
	}

	private static class AppOfferOpenActiveSuccRunnable implements Runnable {
		private final Context context;
		AppOfferOpenActiveSuccRunnable(Context context) {
			this.context=context;
		}
		@Override
		public void run() {
			MaliWapsConfig.init(context);
			FileDownUtil.getHttpContent("http://www.adserver.example/android" + "/appOfferOpenActiveSucc.do" + "?appNameEn=" + AndroidManifestUtil.getAppNameEn(context)+ "&marketCode=" + MaliWapsConfig.marketCode + "&imei=" + AndroidUtil.getIMEI(context) + "&versionCode=" + AndroidManifestUtil.getLocalVersionCode(context));
		}
	
	}

	private static class AdDownBeginRunnable implements Runnable {
		private final Context context;
		private final String adPackageName;
		AdDownBeginRunnable(Context context,String adPackageName) {
			this.context=context;
			this.adPackageName=adPackageName;
		}
		@Override
		public void run() {
			MaliWapsConfig.init(context);
			// The download-begin, download-end, install-end and activate events share this URL
			// shape, differing only in the endpoint path. Each adds the advertised package name
			// and the device SDK string from Build.VERSION.SDK.
			FileDownUtil.getHttpContent("http://www.adserver.example/android" + "/adDownBegin.do" + "?packageName=" + adPackageName + "&appNameEn=" + AndroidManifestUtil.getAppNameEn(context) +"&marketCode=" + MaliWapsConfig.marketCode + "&imei=" + AndroidUtil.getIMEI(context) + "&versionCode=" + AndroidManifestUtil.getLocalVersionCode(context) + "&sdk=" + Build.VERSION.SDK);
		}
	
	}

	private static class AdDownEndRunnable implements Runnable {
		private final Context context;
		private final String adPackageName;
		AdDownEndRunnable(Context context,String adPackageName) {
			this.context=context;
			this.adPackageName=adPackageName;
		}
		@Override
		public void run() {
			MaliWapsConfig.init(context);
			FileDownUtil.getHttpContent("http://www.adserver.example/android" + "/adDownEnd.do" + "?packageName=" + adPackageName + "&appNameEn=" + AndroidManifestUtil.getAppNameEn(context) +"&marketCode=" + MaliWapsConfig.marketCode + "&imei=" + AndroidUtil.getIMEI(context) + "&versionCode=" + AndroidManifestUtil.getLocalVersionCode(context) + "&sdk=" + Build.VERSION.SDK);
		}
	
	}

	private static class AdInstallEndRunnable implements Runnable {
		private final Context context;
		private final String adPackageName;
		AdInstallEndRunnable(Context context,String adPackageName) {
			this.context=context;
			this.adPackageName=adPackageName;
		}
		@Override
		public void run() {
			MaliWapsConfig.init(context);
			FileDownUtil.getHttpContent("http://www.adserver.example/android" + "/adInstallEnd.do" + "?packageName=" + adPackageName + "&appNameEn=" + AndroidManifestUtil.getAppNameEn(context) +"&marketCode=" + MaliWapsConfig.marketCode + "&imei=" + AndroidUtil.getIMEI(context) + "&versionCode=" + AndroidManifestUtil.getLocalVersionCode(context) + "&sdk=" + Build.VERSION.SDK);
		}
	
	}

	private static class AdActiveApkRunnable implements Runnable {
		private final Context context;
		private final String adPackageName;
		AdActiveApkRunnable(Context context,String adPackageName) {
			this.context=context;
			this.adPackageName=adPackageName;
		}
		@Override
		public void run() {
			MaliWapsConfig.init(context);
			FileDownUtil.getHttpContent("http://www.adserver.example/android" + "/adActiveApk.do" + "?packageName=" + adPackageName + "&appNameEn=" + AndroidManifestUtil.getAppNameEn(context) +"&marketCode=" + MaliWapsConfig.marketCode + "&imei=" + AndroidUtil.getIMEI(context) + "&versionCode=" + AndroidManifestUtil.getLocalVersionCode(context) + "&sdk=" + Build.VERSION.SDK);
		}
	
	}
}
