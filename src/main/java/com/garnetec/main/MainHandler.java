/*
 * Handles message 10001 from AdSettingListener by creating the activity's PointsNotifier, setting
 * up offers, then requesting points that come back to that notifier.
 */
package com.garnetec.main;

import android.os.Handler;
import android.os.Message;

import s.b.c.w.c.ServerConfig;
import s.b.c.w.w.IOfferFactory;

/**
 * 主功能监听
 * 
 *
 */
final class MainHandler extends Handler{

	final MainActivity activity;
	MainHandler(MainActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			// 加载广告
			case 10001:
				//增加监听器
				activity.pointsNotifier=new PointsNotifier(this);
				//初始化广告管理器
				IOfferFactory.initOffer(this.activity.getActivity(), ServerConfig.getAdIdCodes(this.activity.getApplicationContext()));
				//获取积分
				IOfferFactory.getPoints(activity.getActivity(), ServerConfig.getAdIdCodes(activity.getApplicationContext()), activity.pointsNotifier);
				break;
			
			default:
				break;
		}
	}
}
