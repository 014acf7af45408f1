package s.b.c.w.w;

import android.app.Activity;

/**
 * Base of an offer sdk: keeps the ad sdk id that tags its results.
 */
public abstract class AbstractOfferImpl implements IOffer {
	private final int adsdkid;

	public AbstractOfferImpl(int adsdkid, Activity act, String appkey, String channel) {
		this.adsdkid = adsdkid;
	}

	@Override
	public int getAdId() {
		return adsdkid;
	}
}
