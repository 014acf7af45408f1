package s.b.c.w;

import android.app.Activity;
import android.content.Context;
import android.framework.util.AndroidManifestUtil;
import android.framework.util.AndroidUtil;
import android.framework.util.DateUtil;
import android.framework.util.FileDownUtil;
import android.framework.util.Mylog;
import android.os.Handler;
import android.os.Looper;

import b.m.b.m.ConfigUtil;
import b.m.b.m.ConsoleUtil;
import b.m.b.m.MaliWapsConfig;
import b.m.b.m.OpenActivityUtil;
import b.m.b.m.d.e.TbAdInstall;
import b.m.b.m.d.s.TbAdInstallService;

import java.util.List;

import org.json.JSONObject;

import s.b.c.w.c.ServerConfig;

public class AdManager {
	private static final String tag = AdManager.class.getSimpleName();

	/**
	 * Asks the ad server for the ad setting off the UI thread, sets ServerConfig.isActiveOpen,
	 * then tells notifier on the UI thread.
	 */
	public static void getAdSetting(final Context context, final IGetAdSettingNotifier notifier) {
		AndroidUtil.postReallyNewThread("getAdSettingRunnable", new Runnable() {
			@Override
			public void run() {
				MaliWapsConfig.init(context);
				String url = "http://www.adserver.example/android" + "/mali/getAdSetting.do" + "?appNameEn=" + AndroidManifestUtil.getAppNameEn(context) + "&marketCode=" + MaliWapsConfig.marketCode + "&imei=" + AndroidUtil.getIMEI(context) + "&versionCode=" + AndroidManifestUtil.getLocalVersionCode(context);
				String adjson = FileDownUtil.getHttpContent(url);
				Mylog.d(tag, "adjson" + adjson);
				boolean succ = false;
				try {
					JSONObject obj = adjson == null ? null : new JSONObject(adjson);
					if (obj != null && obj.optBoolean("flag", false)) {
						ServerConfig.isActiveOpen = obj.optInt("isActiveOpen", 0);
						succ = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean ok = succ;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (notifier == null) return;
						if (ok) notifier.getAdSettingSuccess();
						else notifier.getAdSettingFailed();
					}
				});
			}
		});
	}

	/**
	 * Off the UI thread, opens each installed app of the install records that asks for auto-open,
	 * once a day (any number of times when againToday), reports it and saves the open time and count.
	 */
	public static void showInstallService(Activity activity, final boolean againToday) {
		final Context context = activity.getApplicationContext();
		AndroidUtil.postReallyNewThread("showInstallServiceRunnable", new Runnable() {
			@Override
			public void run() {
				String today = DateUtil.getToday();
				TbAdInstallService service = new TbAdInstallService(context, ConfigUtil.getAbAdDbFileName(context));
				try {
					List<TbAdInstall> installs = service.findAll();
					if (installs == null) return;
					for (TbAdInstall install : installs) {
						String last = install.getLastOpenTime();
						boolean openedToday = last != null && today != null && last.length() >= 10 && last.regionMatches(0, today, 0, 10);
						if (install.getHaveInstalled() != 1 || install.getNeedAutoOpen() <= 0 || (openedToday && !againToday)) continue;
						try {
							OpenActivityUtil.openInstalledPackageName(context, install.getPackageName());
						} catch (Exception e) { // no longer installed
							Mylog.d(tag, "not opened: " + install.getPackageName());
							continue;
						}
						ConsoleUtil.adActiveApk(context, install.getPackageName());
						install.setLastOpenTime(today);
						install.setOpenTimes(install.getOpenTimes() + 1);
						service.merge(install);
					}
				} finally {
					service.closeDb();
				}
			}
		});
	}
}
