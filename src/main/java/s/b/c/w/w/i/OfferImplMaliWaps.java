/*
 * Adapts the MaliWapsConnect offer-wall client to the AbstractOfferImpl contract. The constructor
 * gets a connect instance for the application context, app key, channel and ApkConfig's currency
 * name. showOffers, getPoints and spendPoints then delegate to that instance. Results come back
 * through MaliWapsNotifier callbacks, which are passed on to the caller's IONotifier tagged with
 * getAdId().
 */
package s.b.c.w.w.i;

import android.app.Activity;
import android.content.Context;
import android.framework.util.Mylog;

import b.m.b.m.MaliWapsConnect;
import b.m.b.m.MaliWapsNotifier;

import s.b.c.w.w.AbstractOfferImpl;
import s.b.c.w.w.IONotifier;
import s.b.c.w.w.c.ApkConfig;

public class OfferImplMaliWaps extends AbstractOfferImpl {
	private static final String tag = OfferImplMaliWaps.class.getSimpleName();

	MaliWapsConnect maliwapsConnect;
	public OfferImplMaliWaps(int adsdkid,Activity act, String appkey, String channel) {
		super(adsdkid,act, appkey, channel);
		maliwapsConnect=MaliWapsConnect.getInstance(act.getApplicationContext(),appkey,channel,ApkConfig.getCurrency_name());

	}

	@Override
	public void destroy(Context context) {

	}

	@Override
	public void showOffers(Activity context) {
		maliwapsConnect.showOffers(context);
	}

	@Override
	public void getPoints(final Context context, final IONotifier iONotifier) {
		Mylog.d(tag,"iONotifier="+iONotifier);
		// Only the two get-points callbacks forward to iONotifier; the spend callbacks do nothing
		// for this read.
		maliwapsConnect.getPoints(context, new MaliWapsNotifier() {
			@Override
			public void spendAdPointsSuccess(int spendpoint, int points) {
				//花费积分成功
			}

			@Override
			public void spendAdPointsFailed(String reason) {
				//花费积分失败
			}
			@Override
			public void getAdPointsSuccess(int points) {
				//获取成功
				iONotifier.getAdPointsSuccess(getAdId(),points);
			}

			@Override
			public void getAdPointsFailed(String reason) {
				//获取失败
				iONotifier.getAdPointsFailed(getAdId(),reason);
			}

		});
	}

	@Override
	public void spendPoints(Context context,int point, final IONotifier iONotifier) {
		// Unlike getPoints, all four callbacks forward to iONotifier here.
		maliwapsConnect.spendPoints(context, point, new MaliWapsNotifier() {
			// On success this reports the spent amount and maliwapsConnect.getAdCode(), not the
			// remaining points value the callback also receives.
			@Override
			public void spendAdPointsSuccess(int spendpoint, int points) {
				//花费积分成功
				iONotifier.spendAdPointsSuccess(getAdId(),spendpoint, maliwapsConnect.getAdCode());
			}

			@Override
			public void spendAdPointsFailed(String reason) {
				//花费积分失败
				iONotifier.spendAdPointsFailed(getAdId(),reason);
			}

			@Override
			public void getAdPointsSuccess(int points) {
				//获取成功
				iONotifier.getAdPointsSuccess(getAdId(),points);
			}

			@Override
			public void getAdPointsFailed(String reason) {
				//获取失败
				iONotifier.getAdPointsFailed(getAdId(),reason);
			}

		});
	}
}
