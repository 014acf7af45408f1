/*
 * Reads values from the app's own package, namely manifest meta-data and the installed version
 * code, returning a fallback instead of throwing.
 */
package android.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AndroidManifestUtil {

	/** The application's meta-data value of that name as a string, else the fallback. */
	public static String getManifestString(Context context, String name, String fallback) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// A value of any type, such as an integer, comes back in its String.valueOf form. A
			// missing key or a failed lookup gives the fallback.
			if (metaData != null && metaData.get(name) != null) {
				return String.valueOf(metaData.get(name));
			}
		} catch (Exception e) {
		}
		return fallback;
	}

	/** Meta-data "app_name_en", else the package name. */
	public static String getAppNameEn(Context context) {
		return getManifestString(context, "app_name_en", context.getPackageName());
	}

	public static int getLocalVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// 0 when the package info cannot be read.
			return 0;
		}
	}
}
