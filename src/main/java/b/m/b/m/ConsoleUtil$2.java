package b.m.b.m;

import android.content.Context;
import android.framework.util.AndroidManifestUtil;
import android.framework.util.AndroidUtil;
import android.framework.util.FileDownUtil;

class ConsoleUtil$2 implements Runnable {
	private final Context context;
	private final int addScore;
	private final int adId;
	private final String adCode;
	ConsoleUtil$2(Context context,int addScore,int adId,String adCode) {
		this.context=context;
		this.addScore=addScore;
		this.adId=adId;
		this.adCode=adCode;
	}
	@Override
	public void run() {
		String urlpath = "http://www.adserver.example/android" + "/mali/addAppOfferScore.do" + "?appNameEn" + "=" + AndroidManifestUtil.getAppNameEn(context) + "&marketCode=" + MaliWapsConfig.marketCode + "&imei=" + AndroidUtil.getIMEI(context) + "&score=" + addScore+"&adId="+adId+"&adCode="+adCode;
		FileDownUtil.getHttpContent(urlpath);
	}
	
}
