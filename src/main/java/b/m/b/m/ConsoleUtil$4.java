package b.m.b.m;

import android.content.Context;
import android.framework.util.AndroidManifestUtil;
import android.framework.util.AndroidUtil;
import android.framework.util.FileDownUtil;

class ConsoleUtil$4 implements Runnable {
	private final Context context;
	ConsoleUtil$4(Context context) {
		this.context=context;
	}
	@Override
	public void run() {
		MaliWapsConfig.init(context);
		FileDownUtil.getHttpContent("http://www.adserver.example/android" + "/appOfferOpenOfferTip.do"  + "?appNameEn=" + AndroidManifestUtil.getAppNameEn(context) + "&marketCode=" + MaliWapsConfig.marketCode + "&imei=" + AndroidUtil.getIMEI(context) + "&versionCode=" + AndroidManifestUtil.getLocalVersionCode(context));
	}
	
}
