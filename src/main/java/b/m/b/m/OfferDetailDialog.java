/*
 * A full-screen light dialog without a title bar, whose whole content is an OfferDetailView for
 * one offer, built with the list's handler.
 */
package b.m.b.m;

import android.app.Activity;
import android.app.Dialog;

public class OfferDetailDialog extends Dialog {

	public OfferDetailDialog(Activity activity, OfferListViewHandler offerListViewHandler, OfferAd offerAd) {
		super(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		setContentView(new OfferDetailView(activity, offerListViewHandler, offerAd));
	}
}
