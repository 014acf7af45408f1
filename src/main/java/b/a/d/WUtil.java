/*
 * Fetches the ad list from AppConnect, polling about once a second until it is non-empty or the
 * retries run out. It then drops ads whose package is already on the device and returns the rest
 * shuffled. haveInstalledPackage backs that filter by asking the PackageManager for the package.
 */
package b.a.d;

import android.content.Context;
import android.framework.util.Mylog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Util Class
 * 
 *
 */
public class WUtil
{
	/**
	 * About log tag
	 */
	private static final String tag = WUtil.class.getSimpleName();
	
	/**
	 * 获得广告对象
	 * @param context
	 * @return
	 */
	public static List<AdInfo> getAdInfoList(Context context)
	{
		List<AdInfo> adInfos = AppConnect.getInstance(context).getAdInfoList();
		int n = 0;
		while (adInfos == null || adInfos.isEmpty())
		{
			try
			{
				// Delay for loading
				Thread.sleep(1000L);
			}
			catch (InterruptedException ie)
			{
				// An interrupt is only printed; the loop carries on and reloads anyway.
				ie.printStackTrace();
			}
			// n starts at 0 and the check runs after each reload, so the test n++ > 10 first holds
			// on the twelfth pass. That gives roughly twelve seconds of waiting, and null is
			// returned on that pass whatever the twelfth reload produced.
			adInfos = AppConnect.getInstance(context).getAdInfoList();
			// Give up and return null after repeated reloads
			if (n++ > 10)
			{
				return null;
			}
		}
		List<AdInfo> filteredAdInfos = new ArrayList<AdInfo>();
		
		List<AdInfo> appAdInfos = new ArrayList<AdInfo>();
		List<AdInfo> otherAdInfos = new ArrayList<AdInfo>();
		
		// After the loop adInfos is always non-null and non-empty, so this check always passes.
		if (adInfos != null && !adInfos.isEmpty())
		{
			for (int i = 0, size = adInfos.size(); i < size; i++)
			{
				AdInfo adInfo = adInfos.get(i);
				
				// is show the adInfo?
				if (!haveInstalledPackage(context, adInfo.getAdPackage()))
				{
					// Partition
					Mylog.d(tag, " adName=" + adInfo.getAdName() + " action=" + adInfo.getAction() + " points=" + adInfo.getAdPoints() + " package=" + adInfo.getAdPackage());
					// app
					if (adInfo.getAction().equals("安装"))
					{
						appAdInfos.add(adInfo);
					}
					else
					{
						// other
						otherAdInfos.add(adInfo);
					}
					
				}
			}
		}
		// Install ads go in ahead of the others, but the shuffle below randomizes the combined
		// list, so the returned order does not keep that grouping.
		filteredAdInfos.addAll(appAdInfos);
		filteredAdInfos.addAll(otherAdInfos);
		// Random
		Collections.shuffle(filteredAdInfos);
		return filteredAdInfos;
	}
	
	/**
	 * 判断手机是否已安装该应用
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean haveInstalledPackage(Context context, String packageName)
	{
		// 判断手机是否下载了该应用
		try
		{
			// 通过PackageManager来获取指定包名的PackageInfo,在根据PackageInfo来判断是否安装了指定包名的应用
			if (context.getPackageManager().getPackageInfo(packageName, 0) != null)
			{
				// A package that is not installed makes getPackageInfo throw, which the catch
				// below turns into false.
				return true;
			}
		}
		catch (Exception e)
		{
			return false;
		}
		return false;
	}
	
}
