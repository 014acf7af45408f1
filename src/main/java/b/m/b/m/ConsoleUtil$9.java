package b.m.b.m;

import android.content.Context;
import android.framework.util.AndroidManifestUtil;
import android.framework.util.AndroidUtil;
import android.framework.util.FileDownUtil;
import android.os.Build;

class ConsoleUtil$9 implements Runnable {
	private final Context context;
	private final String adPackageName;
	ConsoleUtil$9(Context context,String adPackageName) {
		this.context=context;
		this.adPackageName=adPackageName;
	}
	@Override
	public void run() {
		MaliWapsConfig.init(context);
		FileDownUtil.getHttpContent("http://www.adserver.example/android" + "/adInstallEnd.do" + "?packageName=" + adPackageName + "&appNameEn=" + AndroidManifestUtil.getAppNameEn(context) +"&marketCode=" + MaliWapsConfig.marketCode + "&imei=" + AndroidUtil.getIMEI(context) + "&versionCode=" + AndroidManifestUtil.getLocalVersionCode(context) + "&sdk=" + Build.VERSION.SDK);
	}
	
}
