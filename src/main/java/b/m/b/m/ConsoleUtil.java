package b.m.b.m;

import android.content.Context;
import android.framework.util.AndroidUtil;

public class ConsoleUtil {
	static final String tag = ConsoleUtil.class.getSimpleName();
	static String ERROR_NOTCONNECTED_OR_TIMEOUT = "网络不通或访问超时"; // 网络不通或者访问超时
	private static String ERROR_NOTCONNECTED_OR_AMOUNT_NOT_ENOUGH = "网络不通或余额不足";// 网络不通或余额不足
	
	public static void getPoints(final Context context,final MaliWapsNotifier notifier,final int queryType,final String adCode,final String marketCode) {
		AndroidUtil.postReallyNewThread("getScoreFromMaliServerRunnable", new ConsoleUtil$1(adCode, marketCode, context, notifier));
	}
	
	public static void addScoreToMaliServer(final Context context,final int addScore ,final int adId, final String adCode) {
		AndroidUtil.postReallyNewThread("addScoreToMaliServerRunnable", new ConsoleUtil$2(context, addScore, adId, adCode));
	}
	
	public static void spendScoreToMaliServer(final Context context, final MaliWapsNotifier notifier, final int spendScore) {
		AndroidUtil.postReallyNewThread("spendScoreToMaliServerRunnable", new ConsoleUtil$3(context, spendScore, notifier));
	}

	//AppOfferOpen
	public static void appOfferOpenOfferTip(final Context context) {
		
		AndroidUtil.postReallyNewThread("appOfferOpenOfferTipRunnable", new ConsoleUtil$4(context));
	}
	
	//AppOfferOpen
	public static void appOfferOpenActive(final Context context) {
		AndroidUtil.postReallyNewThread("appOfferOpenActiveRunnable", new ConsoleUtil$5(context));
	}
	
	//AppOfferOpen
	public static void appOfferOpenActiveSucc(final Context context) {
		AndroidUtil.postReallyNewThread("appOfferOpenActiveSuccRunnable", new ConsoleUtil$6(context));
	}

	//AppOfferOpen
	public static void adDownBegin(final Context context, final String adPackageName) {
		AndroidUtil.postReallyNewThread("adDownBeginRunnable", new ConsoleUtil$7(context, adPackageName));
	}
	
	//AppOfferOpen
	public static void adDownEnd(final Context context, final String adPackageName) {
		AndroidUtil.postReallyNewThread("adDownEndRunnable", new ConsoleUtil$8(context, adPackageName));
	}
	
	//AppOfferOpen
	public static void adInstallEnd(final Context context, final String adPackageName) {
		AndroidUtil.postReallyNewThread("adInstallEndRunnable", new ConsoleUtil$9(context, adPackageName));
	}
	
	//AppOfferOpen
	public static void adActiveApk(final Context context, final String adPackageName) {

		AndroidUtil.postReallyNewThread("adActiveApkRunnable", new ConsoleUtil$10(context, adPackageName));
	}
	
}
