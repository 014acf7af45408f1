/*
 * Turns offer-wall points into local score. When a points query succeeds, it spends the whole
 * reported balance. When the spend succeeds, it adds the spent amount to
 * ScoreConfig.localTotalScore, saves it, reports it and refreshes the shown total. Both failure
 * callbacks do nothing.
 */
package com.garnetec.main;

import android.framework.util.Mylog;

import b.m.b.m.ConsoleUtil;

import s.b.c.w.SpendScoreUtil;
import s.b.c.w.w.IONotifier;
import s.b.c.w.w.IOffer;
import s.b.c.w.w.IOfferFactory;
import s.b.c.w.w.ScoreConfig;

final class PointsNotifier implements IONotifier{
	
	final MainHandler handler;
	PointsNotifier(MainHandler handler){
		this.handler=handler;
	}
	
	@Override
	public final void getAdPointsSuccess(int adId, int total_points) {
		
		int spendScore=total_points; //设置为当前所有积分

		// A zero or negative balance is not spent; a reported balance of 30 spends all 30.
		if (spendScore>0) {
			IOffer offer=IOfferFactory.get(handler.activity.getApplicationContext(), String.valueOf(adId));
			if (offer!=null) {
				offer.spendPoints(handler.activity.getApplicationContext(), spendScore, this);
			}
		}
	}

	@Override
	public final void getAdPointsFailed(int adId,final String reason) {
	}
	
	
	@Override
	public final void spendAdPointsSuccess(int adId, int spendScore, String extra) {
		
		Mylog.d(MainActivity.TAG, "---------adId="+adId+"------spendScore="+spendScore);
		
		ScoreConfig.init(handler.activity.getApplicationContext());
		Mylog.d(MainActivity.TAG, "------1---------ScoreConfig.localTotalScore="+ScoreConfig.localTotalScore);
		// With localTotalScore at 10 after init, spending 30 makes it 40, which save then stores
		// and refreshTotalScore receives.
		ScoreConfig.localTotalScore+=spendScore;
		ScoreConfig.save(handler.activity.getApplicationContext());
		Mylog.d(MainActivity.TAG, "------2---------ScoreConfig.localTotalScore="+ScoreConfig.localTotalScore);
		
		ConsoleUtil.addScoreToMaliServer(handler.activity.getApplicationContext(),spendScore,adId,extra);
		
		SpendScoreUtil.refreshTotalScore(ScoreConfig.localTotalScore);
	}

	@Override
	public final void spendAdPointsFailed(int adId,String msg) {
	}
}
