/*
 * Gives the app one handle per app key for reading and spending points and for opening the offer
 * wall. getInstance re-runs MaliWapsConfig.init on every call and caches the handle by key.
 * getPoints and spendPoints pass ConsoleUtil a notifier wrapped by onUiThread, so each result
 * arrives on the main thread. showOffers opens the container activity with OfferListView named as
 * the view to host.
 */
package b.m.b.m;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.framework.singleinstance.AbstractContainerActivity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad server's points of one app key, and its offer wall. Results reach the notifier on the UI thread.
 */
public class MaliWapsConnect {
	/** The app's container activity, declared in its manifest; it hosts the view named in its Intent. */
	static final String CONTAINER_ACTIVITY = "com.garnetec.main.ContainerActivity";
	static final int QUERY_TYPE = 0;
	private static final Map<String, MaliWapsConnect> instances = new HashMap<String, MaliWapsConnect>();

	private final String adCode;

	private MaliWapsConnect(String adCode) {
		this.adCode = adCode;
	}

	/**
	 * Synchronized on the class, so concurrent calls with the same key share one instance. Each
	 * call also re-reads totalScore from preferences through MaliWapsConfig.init.
	 */
	public static synchronized MaliWapsConnect getInstance(Context context, String appkey, String channel, String currency) {
		MaliWapsConfig.init(context);
		MaliWapsConnect connect = instances.get(appkey);
		if (connect == null) {
			connect = new MaliWapsConnect(appkey);
			instances.put(appkey, connect);
		}
		return connect;
	}

	public String getAdCode() {
		return adCode;
	}

	public void getPoints(Context context, MaliWapsNotifier notifier) {
		ConsoleUtil.getPoints(context, onUiThread(notifier), QUERY_TYPE, adCode, MaliWapsConfig.marketCode);
	}

	public void spendPoints(Context context, int points, MaliWapsNotifier notifier) {
		ConsoleUtil.spendScoreToMaliServer(context, onUiThread(notifier), points);
	}

	public void showOffers(Activity activity) {
		// The activity is named by a string, so it must be declared in the app's manifest under
		// exactly that name, or startActivity throws ActivityNotFoundException.
		Intent intent = new Intent().setClassName(activity, CONTAINER_ACTIVITY);
		intent.putExtra(AbstractContainerActivity.VIEW_CLASS, OfferListView.class.getName());
		activity.startActivity(intent);
	}

	private static MaliWapsNotifier onUiThread(final MaliWapsNotifier notifier) {
		// A null notifier is passed on as null rather than wrapped.
		if (notifier == null) return null;
		// Each wrapped method posts the real callback to the main looper, so notifier code may
		// touch views. The arguments are captured as final values at call time.
		final Handler handler = new Handler(Looper.getMainLooper());
		return new MaliWapsNotifier() {
			@Override
			public void getAdPointsSuccess(final int points) {
				handler.post(new Runnable() { public void run() { notifier.getAdPointsSuccess(points); } });
			}
			@Override
			public void getAdPointsFailed(final String reason) {
				handler.post(new Runnable() { public void run() { notifier.getAdPointsFailed(reason); } });
			}
			@Override
			public void spendAdPointsSuccess(final int spendpoint, final int points) {
				handler.post(new Runnable() { public void run() { notifier.spendAdPointsSuccess(spendpoint, points); } });
			}
			@Override
			public void spendAdPointsFailed(final String reason) {
				handler.post(new Runnable() { public void run() { notifier.spendAdPointsFailed(reason); } });
			}
		};
	}
}
