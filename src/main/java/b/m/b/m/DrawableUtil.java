package b.m.b.m;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtil {

	public static StateListDrawable getSelector(Context context,String fileName,String fileNameSelected) {
		StateListDrawable drawable= new StateListDrawable();
		NinePatchDrawable normal=AssetsDrawableUtil.getNineDrawableFromAssetsFile(context, fileName);
		NinePatchDrawable select=AssetsDrawableUtil.getNineDrawableFromAssetsFile(context, fileNameSelected);
	    drawable.addState(new int[]{ android.R.attr.state_selected}, select);//select
	    drawable.addState(new int[]{ android.R.attr.state_pressed}, select);//press
	    drawable.addState(new int[]{ }, normal);//normal
	    return drawable;
	}
	
	public static StateListDrawable getSelectorNormal(Context context,String fileName,String fileNameSelected) {
		StateListDrawable drawable= new StateListDrawable();
		Drawable normal=AssetsDrawableUtil.getDrawableFromAssetsFile(context, fileName);
		Drawable select=AssetsDrawableUtil.getDrawableFromAssetsFile(context, fileNameSelected);
	    drawable.addState(new int[]{ android.R.attr.state_selected}, select);//select
	    drawable.addState(new int[]{ android.R.attr.state_pressed}, select);//press
	    drawable.addState(new int[]{ }, normal);//normal
	    return drawable;
	}
	
	public static StateListDrawable getDetailRatingSelector(Context context,String fileName,String fileNameSelected) {
		StateListDrawable drawable= new StateListDrawable();
		Drawable normal=AssetsDrawableUtil.getDrawableFromAssetsFile(context, fileName);
		Drawable select=AssetsDrawableUtil.getDrawableFromAssetsFile(context, fileNameSelected);
	    drawable.addState(new int[]{ android.R.id.background}, normal);//background
	    drawable.addState(new int[]{ android.R.id.secondaryProgress}, normal);//secondary progress
	    drawable.addState(new int[]{ android.R.id.progress}, select);//progress
	    return drawable;
	}
	
	public static StateListDrawable getDetailButtonSelector() {
		StateListDrawable drawable= new StateListDrawable();

		 Drawable normal = new ColorDrawable(Color.parseColor("#FF1d8522") );  //Green
		 Drawable press = new ColorDrawable(Color.parseColor("#FF768b24") );
		 Drawable focus = new ColorDrawable(Color.parseColor("#FF768b24") );
		 Drawable window_focused = new ColorDrawable(Color.parseColor("#FFF0E68C") );  
	    drawable.addState(new int[]{ android.R.attr.state_pressed, android.R.attr.state_enabled}, press);  
	    drawable.addState(new int[]{ android.R.attr.state_enabled, android.R.attr.state_focused}, focus);  
	    drawable.addState(new int[]{ android.R.attr.state_enabled}, normal);  
	    drawable.addState(new int[]{ android.R.attr.state_focused}, focus);  
	    drawable.addState(new int[]{ android.R.attr.state_window_focused}, window_focused);  
	    drawable.addState(new int[]{   }, normal);
	    return drawable;
	}
	
	public static StateListDrawable getSelectorColor(Context context) {
		StateListDrawable drawable= new StateListDrawable();
		ColorDrawable color = new ColorDrawable(Color.parseColor("#F2F2F2"));
		ColorDrawable color2 = new ColorDrawable(Color.parseColor("#FFFFFF"));
	    drawable.addState(new int[]{ android.R.attr.state_selected}, color2);//select
	    drawable.addState(new int[]{ android.R.attr.state_pressed}, color2);//press
	    drawable.addState(new int[]{ }, color);//normal
		return drawable;
	}
}
