/*
 * Opens the offer list when the offer button is tapped, using the single ad id code built from
 * ApkConfig.getOfferAdId().
 */
package com.garnetec.main;

import android.view.View;

import s.b.c.w.w.IOffer;
import s.b.c.w.w.IOfferFactory;
import s.b.c.w.w.b.AdIdCode;
import s.b.c.w.w.b.AdIdCodeUtil;
import s.b.c.w.w.c.ApkConfig;

/**
 * 打开offer列表的消息监听。
 * 
 *
 */
final class OfferClickListener implements View.OnClickListener{
	
	final MainActivity activity;
	OfferClickListener(MainActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onClick(View v) {
		AdIdCode adIdCode=AdIdCodeUtil.getAdIdCodeSingle(ApkConfig.getOfferAdId());
		if (adIdCode!=null) {
			IOfferFactory.initOffer(this.activity.getActivity(), adIdCode);
			// Offers are looked up by the ad id in string form after initOffer runs, and a null
			// result means nothing is shown.
			IOffer offer=IOfferFactory.get(activity.getApplicationContext(), adIdCode.getAdId()+"");
			if (offer!=null) {
				offer.showOffers(activity.getActivity());
			}
		}
	}
}
