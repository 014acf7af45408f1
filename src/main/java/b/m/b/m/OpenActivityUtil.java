/*
 * Static helpers that open installed apps and the package named by OP_PACKAGE_NAME.
 * openInstalledPackageName launches a package, or hands that one package off to openOuPeng, and
 * then reports the open to the cache server. openOuPeng picks a URL with getRandomUrl and shows it
 * through a view intent.
 */
package b.m.b.m;

import android.content.Context;
import android.content.Intent;
import android.framework.util.AndroidManifestUtil;
import android.framework.util.AndroidUtil;
import android.framework.util.FileDownUtil;
import android.framework.util.Mylog;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenActivityUtil {
	public static final String OP_PACKAGE_NAME = "com.oupeng.mini.android";
	public static final String tag=OpenActivityUtil.class.getSimpleName();
	/**
	 * Every open is reported with an HTTP GET carrying the device IMEI, package name, app name,
	 * market code and version code; the response is not used.
	 */
	public static void openInstalledPackageName(Context context,String packageName){
		Mylog.d(tag, "openInstalledPackageName----------packageName="+packageName);
		if(packageName.equals(OP_PACKAGE_NAME)){
			openOuPeng(context);
		}
		else {
			Intent intent= context.getPackageManager().getLaunchIntentForPackage(packageName);
			// NEW_TASK is added because context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		MaliWapsConfig.init(context);
		String urlStr="http://"+MaliWapsConfig.getCacheServer(context)+"/android/openInstallPushAdPackageName.do?imei="+AndroidUtil.getIMEI(context)+"&packageName="+packageName+"&appNameEn="+AndroidManifestUtil.getAppNameEn(context)+"&marketCode="+MaliWapsConfig.marketCode+"&versionCode="+AndroidManifestUtil.getLocalVersionCode(context);
		FileDownUtil.getHttpContent(urlStr);
	}
	public static void openOuPeng(final Context context){
		// The URL fetch and the activity start both happen inside this runnable, which is handed
		// to AndroidUtil.postReallyNewThread rather than run here.
		Runnable openOuPengRunnable=new Runnable() {	
			@Override
			public void run() {
				String urlStr=getRandomUrl(context);
				Uri uri = Uri.parse(urlStr);  
				Intent it  = new Intent(Intent.ACTION_VIEW, uri); 
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
		};
		AndroidUtil.postReallyNewThread("openOuPengRunnable", openOuPengRunnable);
	}
	/**
	 * 获取url的List
	 * @param context
	 * @return
	 */
	public static String getRandomUrl(final Context context){
		MaliWapsConfig.init(context);
		String urlStr="http://"+MaliWapsConfig.getCacheServer(context)+"/upload/adapk/urls.data";
		String result=FileDownUtil.getHttpContent(urlStr);
		List<String> urlList=null;
		try {
			if(result!=null && result.length()>0){
				JSONArray jsonArray=new JSONArray(result);
				if(jsonArray.length()>0){
					urlList=new ArrayList<String>();
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						String url=jsonObject.getString("url");
						if(url.startsWith("http://")||url.startsWith("https://"))urlList.add(url);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty or failed download, an empty array or no valid entries fall back to five fixed
		// URLs, so the list is never empty below.
		if(urlList==null || urlList.isEmpty()){
			urlList=new ArrayList<String>();
			urlList.add("http://apps.oupeng.com");
			urlList.add("http://nav.oupeng.com");
			urlList.add("http://ezine.oupeng.com");
			urlList.add("http://read.oupeng.com");
			urlList.add("http://shop.oupeng.com");
		}
		int size=urlList.size();
		// Math.random returns a value in [0,1), so e.g. 0.73 with 5 URLs gives index 3.
		int index=(int)((Math.random())*size);
		if(index>=size)index-=size;
		return urlList.get(index);
	}
}
