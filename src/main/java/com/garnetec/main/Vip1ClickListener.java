/*
 * Handles the 1-point VIP button by passing the server ad id codes, a cost of 1, a prompt text and
 * the key "1.data" to SpendScoreUtil.hasSpendOffer; a centred short toast follows only when that
 * call returns true.
 */
package com.garnetec.main;

import android.framework.util.AndroidUIUtil;
import android.view.Gravity;
import android.view.View;

import s.b.c.w.SpendScoreUtil;
import s.b.c.w.c.ServerConfig;

final class Vip1ClickListener implements View.OnClickListener{
	
	final MainActivity activity;
	Vip1ClickListener(MainActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onClick(View v) {
			if (SpendScoreUtil.hasSpendOffer(this.activity.getActivity(), ServerConfig.getAdIdCodes(this.activity.getApplicationContext()), "获取VIP权限", 1, "您的当前CURRENCY_NAME是totalScore，消耗needScoreCURRENCY_NAME，立即获得本软件的VIP无限制权限。\n感谢您对苦逼开发者的支持！","1.data")) {
				AndroidUIUtil.toastShort(this.activity.getActivity(), "已经获取了1积分权限", Gravity.CENTER, 0, 0);
			}
	}
}
