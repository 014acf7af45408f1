/*
 * Main screen of the app. onCreate creates MainHandler and asks AdManager for ad settings; the
 * settings listener later posts message 10001 to that handler to set up offers and points. It
 * binds four VIP buttons and an offer button to listeners that spend points or show offers.
 * onResume queries points again through pointsNotifier while ServerConfig.isActiveOpen is
 * positive, and onDestroy closes all offers.
 */
package com.garnetec.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.onqus.bdcfjh21486.activitybaidu.R;

import s.b.c.w.AdManager;
import s.b.c.w.c.ServerConfig;
import s.b.c.w.w.IONotifier;
import s.b.c.w.w.IOfferFactory;

public class MainActivity extends Activity {
	
	
	static final String TAG=MainActivity.class.getSimpleName();
	
	
	
	public void onClick_MaLiWaps(View view){
	}
	
	
	
	
	private TextView scoreView;
	
	private Button vip1Button;
	private Button vip5Button;
	private Button vip20Button;
	private Button vip100Button;
	private Button offerButton;
	
	/**
	 * Shared with AdSettingListener, which posts message 10001 to it.
	 */
	Handler handler;
	
	public final Activity getActivity(){
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		
		//加载广告
		handler=new MainHandler(this);
		// handler is assigned first because the success callback reads activity.handler and skips
		// posting when it is null.
		AdManager.getAdSetting(this, new AdSettingListener(this));
		
		
		//赋值
		vip1Button=findViewById(R.style.AppTheme);
		vip5Button=findViewById(R.id.action_settings);
		vip20Button=findViewById(R.id.action_environment);
		vip100Button=findViewById(R.id.action_next);
		offerButton=findViewById(R.id.action_run);
		scoreView=findViewById(R.style.AppBaseTheme);
		
		//增加消息监听器
		vip1Button.setOnClickListener(new Vip1ClickListener(this));
		vip5Button.setOnClickListener(new Vip5ClickListener(this));
		vip20Button.setOnClickListener(new Vip20ClickListener(this));
		vip100Button.setOnClickListener(new Vip100ClickListener(this));
		offerButton.setOnClickListener(new OfferClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	
	@Override
	public void onDestroy() {
		IOfferFactory.closeAll(getApplicationContext());
		super.onDestroy();
	}

	/**
	 * Assigned by MainHandler on message 10001; until then it is null when onResume passes it to
	 * getPoints.
	 */
	IONotifier pointsNotifier;
	
	@Override
	public void onResume() {
		if (ServerConfig.isActiveOpen>0) {
			IOfferFactory.getPoints(this, ServerConfig.getAdIdCodes(getApplicationContext()), pointsNotifier);
		}
		super.onResume();
	}

	
}
