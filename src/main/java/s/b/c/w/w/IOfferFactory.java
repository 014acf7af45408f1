package s.b.c.w.w;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import s.b.c.w.w.b.AdIdCode;
import s.b.c.w.w.c.ApkConfig;
import s.b.c.w.w.i.OfferImplMaliWaps;

/**
 * Registry of the offers in use, keyed by their ad id as text. Used from the UI thread.
 */
public class IOfferFactory {
	private static final Map<String, IOffer> offers = new HashMap<String, IOffer>();

	/** Makes the offer of adIdCode (OfferImplMaliWaps, the only one), registers and returns it. */
	public static IOffer initOffer(Activity activity, AdIdCode adIdCode) {
		if (adIdCode == null) return null;
		IOffer offer = new OfferImplMaliWaps(adIdCode.getAdId(), activity, adIdCode.getAdCode(), ApkConfig.getMarketCode(activity));
		add(activity, offer);
		return offer;
	}

	public static void initOffer(Activity activity, List<AdIdCode> adIdCodes) {
		if (adIdCodes == null) return;
		for (AdIdCode adIdCode : adIdCodes) initOffer(activity, adIdCode);
	}

	public static IOffer get(Context context, String adId) {
		return offers.get(adId);
	}

	public static void add(Context context, IOffer offer) {
		if (offer != null) offers.put(String.valueOf(offer.getAdId()), offer);
	}

	/** Asks the registered offers of adIdCodes for their points; nothing while iONotifier is null. */
	public static void getPoints(Context context, List<AdIdCode> adIdCodes, IONotifier iONotifier) {
		if (iONotifier == null || adIdCodes == null) return;
		for (AdIdCode adIdCode : adIdCodes) {
			IOffer offer = offers.get(String.valueOf(adIdCode.getAdId()));
			if (offer != null) offer.getPoints(context, iONotifier);
		}
	}

	public static void closeAll(Context context) {
		for (IOffer offer : offers.values()) offer.destroy(context);
		offers.clear();
	}
}
