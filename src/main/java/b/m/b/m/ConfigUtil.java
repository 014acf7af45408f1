/*
 * Builds storage paths for ad files, choosing the SD card under the .maliad directory when
 * AndroidFileUtil reports it readable, and otherwise the app's context storage. Per-ad files sit
 * under comm/<adCode> on the card, and per-package files sit under a folder named for the package.
 * On the fallback branch the directory prefixes are dropped, so different callers can resolve to
 * the same name.
 */
package b.m.b.m;

import android.content.Context;
import android.framework.util.AndroidFileUtil;

public class ConfigUtil
{
	public static final String ZZAD_DB_FILE_NAME = "ad.dat";
	
	public static final String ZZAD_BASE_PATH = ".maliad"; // 基本路徑
	
	public static final String COMMON_PATH = "comm"; // 广告文件
	
	public static String getAbPackageNamePropertiesFileName(Context context, String packageName, String packagePropertiesName)
	{
		if (AndroidFileUtil.canReadSdcard())
		{
			// The fallback path omits packageName, so every package shares the single file named
			// packagePropertiesName in context storage.
			return AndroidFileUtil.getSdcardPathFileName(ZZAD_BASE_PATH + "/" + packageName + "/" + packagePropertiesName);
		}
		return AndroidFileUtil.getContextPathFileName(context, packagePropertiesName);
	}
	
	public static String getAbPackageNameIconFileName(Context context, String iconFileName)
	{
		if (AndroidFileUtil.canReadSdcard())
		{
			// Uses this app's own package name as the folder, not the advertised package.
			return AndroidFileUtil.getSdcardPathFileName(ZZAD_BASE_PATH + "/" + context.getPackageName() + "/" + iconFileName);
		}
		return AndroidFileUtil.getContextPathFileName(context, iconFileName);
	}
	
	// 广告 任务
	public static String getAbTaskAdIconFileName(Context context, String adCode)
	{
		if (AndroidFileUtil.canReadSdcard())
		{
			// Same path as getAbOfferAdIconFileName, so task ads and offer ads with one adCode
			// share a single icon file.
			return AndroidFileUtil.getSdcardPathFileName(ZZAD_BASE_PATH + "/" + COMMON_PATH + "/" + adCode + "/icon.png");
		}
		return AndroidFileUtil.getContextPathFileName(context, adCode + "/icon.png");
	}
	
	// 广告
	public static String getAbOfferAdIconFileName(Context context, String adCode)
	{
		if (AndroidFileUtil.canReadSdcard())
		{
			return AndroidFileUtil.getSdcardPathFileName(ZZAD_BASE_PATH + "/" + COMMON_PATH + "/" + adCode + "/icon.png");
		}
		return AndroidFileUtil.getContextPathFileName(context, adCode + "/icon.png");
	}
	
	// 广告
	public static String getAbOfferAdObjectFileName(Context context, String adCode)
	{
		if (AndroidFileUtil.canReadSdcard())
		{
			// For adCode "x1" this gives .maliad/comm/x1/x1.data on the SD card, or x1/x1.data in
			// context storage.
			return AndroidFileUtil.getSdcardPathFileName(ZZAD_BASE_PATH + "/" + COMMON_PATH + "/" + adCode + "/" + adCode + ".data");
		}
		return AndroidFileUtil.getContextPathFileName(context, adCode + "/" + adCode + ".data");
	}
	
	// 广告
	public static String getAbOfferAdImageFileName(Context context, String adCode, String adImageUrl)
	{
		String imageName = adImageUrl.replaceAll("/", "_").replaceAll(":", "_");
		if (AndroidFileUtil.canReadSdcard())
		{
			return AndroidFileUtil.getSdcardPathFileName(ZZAD_BASE_PATH + "/" + COMMON_PATH + "/" + adCode + "/" + imageName);
		}
		return AndroidFileUtil.getContextPathFileName(context, adCode + "/" + imageName);
	}
	
	// ad db file
	public static String getAbAdDbFileName(Context context)
	{
		if (AndroidFileUtil.canReadSdcard())
		{
			return AndroidFileUtil.getSdcardPathFileName(ZZAD_BASE_PATH + "/" + COMMON_PATH + "/" + ZZAD_DB_FILE_NAME);
		}
		// No separator is added between the two constants here, so the fallback name is
		// ".maliadad.dat" directly in context storage, not comm/ad.dat.
		return AndroidFileUtil.getContextPathFileName(context, ZZAD_BASE_PATH + ZZAD_DB_FILE_NAME);
	}
	
	public static String getAbPropertiesFileName(Context context, String packageName)
	{
		if (AndroidFileUtil.canReadSdcard())
		{
			// The package name itself becomes the file name, directly under .maliad.
			return AndroidFileUtil.getSdcardPathFileName(ZZAD_BASE_PATH + "/" + packageName);
		}
		return AndroidFileUtil.getContextPathFileName(context, packageName);
	}
	
}
