/*
 * On a successful ad-settings fetch with ServerConfig.isActiveOpen above zero, shows the install
 * service and posts message 10001 so MainHandler sets up offers.
 */
package com.garnetec.main;

import android.os.Message;

import s.b.c.w.AdManager;
import s.b.c.w.IGetAdSettingNotifier;
import s.b.c.w.c.ServerConfig;

final class AdSettingListener implements IGetAdSettingNotifier{

	final MainActivity activity;
	AdSettingListener(MainActivity activity){
		this.activity=activity;
	}

	@Override
	public final void getAdSettingSuccess() {
		if (ServerConfig.isActiveOpen>0) {
			AdManager.showInstallService(this.activity.getActivity(), false);
			//开始加载
			if (this.activity.handler!=null) {
				// Message 10001 is the only code MainHandler acts on; other codes are ignored.
				Message msg=new Message();
				msg.what=10001;
				this.activity.handler.sendMessage(msg);
			}
		}
	}

	@Override
	public final void getAdSettingFailed() {
	}
}
