/*
 * Builds and runs an offer-wall screen: a header with a back button, a title and the stored total
 * score sits above a list of offer ads, and item taps and install and launch events are sent as
 * Messages to an OfferListViewHandler. onCreate must run first, because it creates the handler and
 * loads the ad list before building the layout that the adapter and click listener capture.
 * installApk starts the package installer for a saved ad, records a pending row in the ad-install
 * database and registers one OInstallReceiver. When that receiver sees the matching package added,
 * it marks the row installed and calls openApk, which launches the app, records the open and may
 * credit the ad's score.
 */
package b.m.b.m;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.framework.singleinstance.BaseLinearLayout;
import android.framework.util.DateUtil;
import android.framework.util.FileUtil;
import android.framework.util.Mylog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.m.b.m.d.e.TbAdInstall;
import b.m.b.m.d.s.TbAdInstallService;

import java.io.File;
import java.util.List;

public class OfferListView extends BaseLinearLayout{
	/**
	 * Loaded in onCreate; the item click listener looks up the tapped ad by its position in this
	 * list.
	 */
	List<OfferAd> offerAds;
	private static final String tag=OfferListView.class.getSimpleName();
	OfferListViewHandler offerListViewHandler;
	private OfferListAdapter offerListAdapter;
	private LinearLayout linearLayout = null;
	private TextView titleText;
	private String appName;
	private OfferDetailDialog offerDetailDialog;
	/**
	 * At most one receiver is registered at a time: installApk unregisters the previous one before
	 * registering a new one, and onDestroy unregisters and clears it.
	 */
	private OInstallReceiver oInstallReceiver;
	public OfferListView(Activity act,Intent intent) {
		super(act,intent);
		String temp=intent.getStringExtra("taskOrScore");
		// Only the exact strings true or false, ignoring case, change the flag; a missing extra or
		// any other value leaves it true.
		if(temp==null)taskOrScore=true;
		else if(temp.equalsIgnoreCase("true"))taskOrScore=true;
		else if(temp.equalsIgnoreCase("false"))taskOrScore=false;
		Mylog.d(tag, "taskOrScore="+taskOrScore);
	}
	/**
	 * This initializer runs before the constructor body, so the value set from the intent in the
	 * constructor is not overwritten.
	 */
	private boolean taskOrScore=true;
  

    /**
     * Must run after onCreate has set offerListViewHandler and offerAds, because the adapter and
     * the click listener capture them. Sizes are dp values scaled by screen density and rounded,
     * e.g. the 60 dp header at density 1.5 becomes 90 px.
     */
    private void initlinearLayout(){

		float density=getResources().getDisplayMetrics().density;
		
    	linearLayout = new LinearLayout(getContext());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		linearLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout topRelativeLayout=new RelativeLayout(getContext());
		topRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,Math.round(60*density)));
		topRelativeLayout.setBackgroundDrawable(AssetsDrawableUtil.getDrawableFromAssetsFile(getContext(), "offer_listview_top.png"));

		ImageView goBackButton=new ImageView(getContext());
		RelativeLayout.LayoutParams goBackLayoutParams=new RelativeLayout.LayoutParams(Math.round(45*density), Math.round(45*density));
		goBackLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		goBackLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		goBackButton.setLayoutParams(goBackLayoutParams);
		goBackButton.setImageDrawable(DrawableUtil.getSelectorNormal(getContext(), "go_back_normal.png", "go_back_press.png"));
		goBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		topRelativeLayout.addView(goBackButton);
		TextView titleView=titleText=new TextView(getContext());
		RelativeLayout.LayoutParams titleParams=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleView.setLayoutParams(titleParams);
		titleView.setText("精品推荐");
		titleView.setTextSize(20);
		titleView.setTextColor(Color.WHITE);
		topRelativeLayout.addView(titleView);
	
		LinearLayout scoreLay=new LinearLayout(getContext());
		RelativeLayout.LayoutParams scoreParams=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		scoreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		scoreParams.addRule(RelativeLayout.CENTER_VERTICAL);
		scoreParams.setMargins(0, 0, 5,0);
		scoreLay.setLayoutParams(scoreParams);
		scoreLay.setGravity(Gravity.CENTER_VERTICAL);
		ImageView scoreImage=new ImageView(getContext());
		scoreImage.setLayoutParams(new LinearLayout.LayoutParams(Math.round(25*density), Math.round(25*density)));
		scoreImage.setImageDrawable(AssetsDrawableUtil.getDrawableFromAssetsFile(getContext(),"offer_score_icon.png"));
		scoreLay.addView(scoreImage);
		

		TextView scoreText=new TextView(getContext());
		LinearLayout.LayoutParams scoreTextLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		scoreTextLayoutParams.setMargins(0, 0, Math.round(3*density), 0);
		scoreText.setLayoutParams(scoreTextLayoutParams);
		scoreText.setTextColor(Color.parseColor("#80ffffff"));
		scoreText.setTextSize(14);
		
		// A zero or negative stored score is shown as 0.
		if(MaliWapsConfig.totalScore<=0){
			scoreText.setText("0");
		}
		else {
			scoreText.setText(MaliWapsConfig.totalScore+"");
		}
		
		scoreLay.addView(scoreText);
		topRelativeLayout.addView(scoreLay);
		linearLayout.addView(topRelativeLayout);
		
		ListView listView=new ListView(getContext());
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		listView.setCacheColorHint(0);
		listView.setBackgroundDrawable(null);
		listView.setDivider(AssetsDrawableUtil.getDrawableFromAssetsFile(getContext(), "offer_dividler_hor.png"));
		listView.setDividerHeight(1);
		// The adapter is kept in a field so that refreshData can notify it later.
		listView.setAdapter(offerListAdapter=new OfferListAdapter(getActivity(), offerAds,offerListViewHandler));
		//点击广告到详情页面
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps are not handled here; the tapped ad is posted to the handler with what 99,
				// e.g. the third row sends offerAds.get(2).
				Message msg=new Message();
				msg.what=99;
				msg.obj=offerAds.get(position);
				offerListViewHandler.sendMessage(msg);
				
			}
		});
		
		linearLayout.addView(listView);
		
		View dividerView=new View(getContext());
		dividerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
		dividerView.setBackgroundDrawable(AssetsDrawableUtil.getDrawableFromAssetsFile(getContext(), "offer_dividler_hor.png"));
		linearLayout.addView(dividerView);
    }

    @Override
	public void onCreate() {
		super.onCreate();
		// Created before the ad list and the layout, because initlinearLayout hands this handler
		// to the adapter and the click listener.
		offerListViewHandler=new OfferListViewHandler(this);
		//获得广告数据
		MaliWapsConfig.init(getContext());
		offerAds=MaliWapsConfig.getOfferAdList(getContext());
		// This default name is kept when the app has no string resource named app_name, in which
		// case getIdentifier returns 0.
		appName="本软件";
		int resid=getResources().getIdentifier("app_name", "string", getContext().getPackageName());
		if(resid!=0){
			appName=getResources().getString(resid);
		}
		initlinearLayout();
		addView(linearLayout);
	}
    
    @Override
	public void onResume() {
		super.onResume();
        ConsoleUtil.appOfferOpenOfferTip(getContext());
	}

	/**
	 * Listens for package-added broadcasts on behalf of one ad only; installApk registers it with
	 * the package data scheme, so the data string carries the package name.
	 */
	class OInstallReceiver extends BroadcastReceiver{
		private OfferAd offerAd;

		OInstallReceiver(OfferAd offerAd){
			this.offerAd=offerAd;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				// The data string has the form package:<name>, and dropping the 8-character
				// package: prefix leaves the bare package name.
				String installedPackageName=intent.getDataString().substring(8);
				// Broadcasts for other packages are ignored, so the receiver stays registered
				// until the next installApk or onDestroy.
				if(offerAd!=null && offerAd.getPackageName().equals(installedPackageName)){
					Message msg=new Message();
					msg.what=111;
					msg.obj=offerAd.getAdId();
					offerListViewHandler.sendMessage(msg);
					ConsoleUtil.adInstallEnd(context, installedPackageName);
					TbAdInstallService tbAdInstallService=new TbAdInstallService(context, ConfigUtil.getAbAdDbFileName(context));
					TbAdInstall tbAdInstall=tbAdInstallService.findByPackageName(offerAd.getPackageName());
					// Updates the existing row or, if installApk left none, saves a new one. The
					// install time is kept if it is already set, auto-open is only ever switched
					// on here, and the open count is reset to 0.
					boolean needUpdate=true;
					if(tbAdInstall==null){
						needUpdate=false;
						tbAdInstall=new TbAdInstall();
						tbAdInstall.setName(offerAd.getTitle());
						tbAdInstall.setPackageName(offerAd.getPackageName());
					}
					String installTime=DateUtil.getToday();
					tbAdInstall.setHaveInstalled(1);
					if(tbAdInstall.getInstallTime()==null)tbAdInstall.setInstallTime(installTime);
					if(offerAd.getAutoOpen()>0)tbAdInstall.setNeedAutoOpen(1);
					tbAdInstall.setLastOpenTime(null);
					tbAdInstall.setOpenTimes(0);
					if(needUpdate)tbAdInstallService.merge(tbAdInstall);
					else tbAdInstallService.save(tbAdInstall);
					tbAdInstallService.closeDb();
					// Launching from here also runs openApk's open recording and score check for
					// this ad.
					OfferListView.this.openApk(offerAd.getAdId());
				}
			}			
		}    	
    }
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the install receiver so it does not outlive the view; this is skipped if no
		// install was started.
		if(oInstallReceiver!=null){
			getContext().unregisterReceiver(oInstallReceiver);
			oInstallReceiver=null;
		}
	}
	public void refreshData(){
		if(offerListAdapter!=null)offerListAdapter.notifyDataSetChanged();
	}
	/**
	 * Does nothing if no saved object file exists for adId or if the file loads as null. The first
	 * non-empty fileName is stored in the saved ad, and later calls reuse that stored path instead
	 * of the fileName they pass.
	 */
	public void installApk(String adId,String fileName){
		String objectFileName=ConfigUtil.getAbOfferAdObjectFileName(getContext(), adId);
		if(!FileUtil.exists(objectFileName))return;
		Mylog.d(tag, "installApk----adId="+adId);
		OfferAd offerAd=(OfferAd) FileUtil.loadFileToObject(objectFileName);
		if(offerAd!=null){
			Mylog.d(tag, "installApk----fileName="+fileName);
			if(offerAd.getLocalApkFileName()==null || offerAd.getLocalApkFileName().length()==0){
				offerAd.setLocalApkFileName(fileName);
				FileUtil.saveObjectToFile(offerAd, objectFileName);
			}
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setDataAndType(Uri.fromFile(new File(offerAd.getLocalApkFileName())),"application/vnd.android.package-archive");
			getActivity().startActivity(installIntent);
			
			// Replaces any receiver left from an earlier install, so only the latest ad's package
			// is watched.
			if(oInstallReceiver!=null){
				getContext().unregisterReceiver(oInstallReceiver);
			}	
			oInstallReceiver=new OInstallReceiver(offerAd);
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addDataScheme("package");
			getContext().registerReceiver(oInstallReceiver, intentFilter);	
			TbAdInstallService tbAdInstallService=new TbAdInstallService(getContext(),ConfigUtil.getAbAdDbFileName(getContext()));
			TbAdInstall tbAdInstall=tbAdInstallService.findByPackageName(offerAd.getPackageName());
			Mylog.d(tag, "installApk---------1---------");
			// Only an ad without an existing row gets a pending row (not installed, no install
			// time, no opens); an existing row is left unchanged apart from the log lines.
			if(tbAdInstall==null){
				Mylog.d(tag, "installApk------2------------");
				tbAdInstall=new TbAdInstall();
				tbAdInstall.setName(offerAd.getTitle());
				tbAdInstall.setPackageName(offerAd.getPackageName());
				tbAdInstall.setHaveInstalled(0);
				tbAdInstall.setInstallTime(null);
				if(offerAd.getAutoOpen()>0)tbAdInstall.setNeedAutoOpen(1);
				tbAdInstall.setLastOpenTime(null);
				tbAdInstall.setOpenTimes(0);
				//保存
				tbAdInstallService.save(tbAdInstall);
			}
			else{
				Mylog.d(tag, "installApk-----3------------tbAdInstall.getNeedAutoOpen="+tbAdInstall.getNeedAutoOpen());
				Mylog.d(tag, "installApk-----3------------tbAdInstall.getHaveInstalled="+tbAdInstall.getHaveInstalled());
			}
			Mylog.d(tag, "installApk------4------------");
			tbAdInstallService.closeDb();
		}
	}
	/**
	 * Returns early, as installApk does, when the ad's object file is missing or loads as null. If
	 * the package has no launch intent, the launch is skipped without notice, but the open is
	 * still recorded and can still earn score.
	 */
	public void openApk(String adId){
		String objectFileName=ConfigUtil.getAbOfferAdObjectFileName(getContext(), adId);
		if(!FileUtil.exists(objectFileName))return;
		OfferAd offerAd=(OfferAd) FileUtil.loadFileToObject(objectFileName);
		if(offerAd!=null){
			Mylog.d(tag, "openApk----adId="+adId);
			// The package named by OP_PACKAGE_NAME is not launched directly;
			// OpenActivityUtil.openOuPeng opens a browser URL instead.
			if(offerAd.getPackageName().equals(OpenActivityUtil.OP_PACKAGE_NAME)){
				OpenActivityUtil.openOuPeng(getActivity());
		    }
		    else {
		    	Intent intent= getContext().getPackageManager().getLaunchIntentForPackage(offerAd.getPackageName());
		    	if(intent!=null)getActivity().startActivity(intent);
		    }
		    // After the launch attempt, what 101 is posted to the handler with no payload.
		    Message msg=new Message();
		    msg.what=101;
		    offerListViewHandler.sendMessage(msg);	
		    TbAdInstallService tbAdInstallService=new TbAdInstallService(getContext(), ConfigUtil.getAbAdDbFileName(getContext()));
			TbAdInstall tbAdInstall=tbAdInstallService.findByPackageName(offerAd.getPackageName());
			boolean needUpdate=true;
			if(tbAdInstall==null){
				needUpdate=false;
				tbAdInstall=new TbAdInstall();
				tbAdInstall.setName(offerAd.getTitle());
				tbAdInstall.setPackageName(offerAd.getPackageName());
			}
			String installTime=DateUtil.getToday();
			tbAdInstall.setHaveInstalled(1);
			// The first install time is kept, so the score window below is measured from install
			// and not from each open; a row created here gets today's value.
			if(tbAdInstall.getInstallTime()==null)tbAdInstall.setInstallTime(installTime);
			if(offerAd.getAutoOpen()>0)tbAdInstall.setNeedAutoOpen(1);
			tbAdInstall.setLastOpenTime(installTime);
			// Each call sets the open count to 1 rather than incrementing it.
			tbAdInstall.setOpenTimes(1);
			if(needUpdate)tbAdInstallService.merge(tbAdInstall);
			else tbAdInstallService.save(tbAdInstall);	
			// Score is credited only when DateUtil.isDateNowInMinutes accepts the recorded install
			// time with a limit of 30. The local total is then saved, and the same amount is
			// reported to the server with 100 and selfAd.
			if(DateUtil.isDateNowInMinutes(tbAdInstall.getInstallTime(), 30)){
				 //为用户加分
				MaliWapsConfig.init(getContext());
				MaliWapsConfig.totalScore+=offerAd.getScore();
				MaliWapsConfig.save(getContext());
				ConsoleUtil.addScoreToMaliServer(getContext(), offerAd.getScore(), 100, "selfAd");
			}
			Mylog.d(tag, "openApk-----------------tbAdInstall.getNeedAutoOpen="+tbAdInstall.getNeedAutoOpen());
			Mylog.d(tag, "openApk-----------------tbAdInstall.getHaveInstalled="+tbAdInstall.getHaveInstalled());
			tbAdInstallService.closeDb();
		}
	}
	/**
	 * Has no effect until initlinearLayout has created the title view.
	 */
	public void setTitle(String title){
		if(titleText!=null)titleText.setText(title);
	}

	//显示广告详情
	public void showOfferDetailDialog(OfferAd offerAd){
		// Any open detail dialog is cancelled first, so at most one is shown.
		closeDialog();
		offerDetailDialog=new OfferDetailDialog(getActivity(), offerListViewHandler, offerAd);
		offerDetailDialog.show();
	}
	//关闭详情
	public void closeDialog(){
		if(offerDetailDialog!=null){
			offerDetailDialog.cancel();
			offerDetailDialog=null;
		}
	}

}
