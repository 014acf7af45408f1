package android.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class AndroidUtil {

	/** Runs the runnable on a new thread of that name. */
	public static void postReallyNewThread(String name, Runnable runnable) {
		new Thread(runnable, name).start();
	}

	/** The device id where readable, else ANDROID_ID, else fifteen zeros; never throws, never null. */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		if (id == null || id.length() == 0) {
			try {
				id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
			}
		}
		return id == null || id.length() == 0 ? "000000000000000" : id;
	}

	public static boolean isConnectInternet(Context context) {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}
}
