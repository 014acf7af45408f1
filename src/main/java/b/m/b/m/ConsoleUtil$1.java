package b.m.b.m;

import android.content.Context;
import android.framework.util.AndroidUtil;
import android.framework.util.FileDownUtil;
import android.framework.util.Mylog;

import org.json.JSONException;
import org.json.JSONObject;

class ConsoleUtil$1 implements Runnable {
	private final Context context;
	private final MaliWapsNotifier notifier;
	private final String adCode;
	private final String marketCode;
	ConsoleUtil$1(String adCode,final String marketCode,final Context context,final MaliWapsNotifier notifier) {
		this.adCode=adCode;
		this.marketCode=marketCode;
		this.context=context;
		this.notifier=notifier;
	}
	@Override
	public void run() {
		String url = "http://www.adserver.example/android" + "/mali/getAppOfferScore.do" + "?appNameEn=" + adCode+ "&marketCode="+marketCode + "&imei=" + AndroidUtil.getIMEI(context);
		Mylog.d(ConsoleUtil.tag, "url=" + url);
		String adjson=FileDownUtil.getHttpContent(url);
		Mylog.d(ConsoleUtil.tag, "adjson"+adjson);
		if(adjson!=null && adjson.length()>0) {
			try {
				JSONObject obj = new JSONObject(adjson);
				boolean flag = obj.optBoolean("flag", false);
				if(flag) {
					int points = obj.optInt("totalScore",0);
					notifier.getAdPointsSuccess(points);
					return;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		notifier.getAdPointsFailed(ConsoleUtil.ERROR_NOTCONNECTED_OR_TIMEOUT);
	}
	
}
