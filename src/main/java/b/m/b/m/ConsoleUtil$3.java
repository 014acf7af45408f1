package b.m.b.m;

import android.content.Context;
import android.framework.util.AndroidManifestUtil;
import android.framework.util.AndroidUtil;
import android.framework.util.FileDownUtil;
import android.framework.util.Mylog;

import org.json.JSONException;
import org.json.JSONObject;

class ConsoleUtil$3 implements Runnable {
	private final Context context;
	private final int spendScore;
	private final MaliWapsNotifier notifier;
	ConsoleUtil$3(Context context,int spendScore,MaliWapsNotifier notifier) {
		this.context=context;
		this.spendScore=spendScore;
		this.notifier=notifier;
	}
	@Override
	public void run() {
		String url = "http://www.adserver.example/android" + "/mali/spendAppOfferScore.do" + "?appNameEn" + "=" + AndroidManifestUtil.getAppNameEn(context) + "&marketCode=" + MaliWapsConfig.marketCode + "&imei=" + AndroidUtil.getIMEI(context) + "&score=" + spendScore;
		Mylog.d(ConsoleUtil.tag, "url=" + url);
		String adjson=FileDownUtil.getHttpContent(url);
		Mylog.d(ConsoleUtil.tag, "adjson"+adjson);
		if(adjson!=null && adjson.length()>0) {
			try {
				JSONObject obj = new JSONObject(adjson);
				boolean flag = obj.optBoolean("flag", false);
				if(flag) {
					int points = obj.optInt("totalScore",0);
					if (notifier != null) {
						notifier.spendAdPointsSuccess(spendScore, points);
					}
					return;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (notifier != null) {
			notifier.spendAdPointsFailed("网络不通或系统错误");
		}
	}
	
}
