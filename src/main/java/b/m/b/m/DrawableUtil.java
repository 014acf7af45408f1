/*
 * Builds state-dependent drawables in code from asset images or fixed colors instead of XML
 * resources. Each selector registers its states in a fixed order, because a StateListDrawable
 * shows the first entry whose state set matches the view. The rating builder stacks three layers
 * whose ids let a progress-style view drive the clipped layers.
 */
package b.m.b.m;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

public class DrawableUtil {

	public static StateListDrawable getSelector(Context context,String fileName,String fileNameSelected) {
		StateListDrawable drawable= new StateListDrawable();
		NinePatchDrawable normal=AssetsDrawableUtil.getNineDrawableFromAssetsFile(context, fileName);
		NinePatchDrawable select=AssetsDrawableUtil.getNineDrawableFromAssetsFile(context, fileNameSelected);
	    // Selected and pressed both show the selected image. The empty state set goes last because
	    // it matches every state; placed first, it would hide the other entries.
	    drawable.addState(new int[]{ android.R.attr.state_selected}, select);//select
	    drawable.addState(new int[]{ android.R.attr.state_pressed}, select);//press
	    drawable.addState(new int[]{ }, normal);//normal
	    return drawable;
	}
	
	/**
	 * Same states as getSelector, but with plain drawables instead of nine-patches, so the images
	 * scale whole with no stretchable regions.
	 */
	public static StateListDrawable getSelectorNormal(Context context,String fileName,String fileNameSelected) {
		StateListDrawable drawable= new StateListDrawable();
		Drawable normal=AssetsDrawableUtil.getDrawableFromAssetsFile(context, fileName);
		Drawable select=AssetsDrawableUtil.getDrawableFromAssetsFile(context, fileNameSelected);
	    drawable.addState(new int[]{ android.R.attr.state_selected}, select);//select
	    drawable.addState(new int[]{ android.R.attr.state_pressed}, select);//press
	    drawable.addState(new int[]{ }, normal);//normal
	    return drawable;
	}
	
	public static LayerDrawable getDetailRatingSelector(Context context,String fileName,String fileNameSelected) {
		Drawable normal=AssetsDrawableUtil.getDrawableFromAssetsFile(context, fileName);
		Drawable select=AssetsDrawableUtil.getDrawableFromAssetsFile(context, fileNameSelected);
		// Layer 0 is the full unselected image. Layers 1 and 2 are ClipDrawables that reveal their
		// image from the left in proportion to their level (0 to 10000). At level 5000 the left
		// half of the selected image covers the background. The secondary layer reuses the normal
		// image, so it looks the same as the background.
		LayerDrawable drawable= new LayerDrawable(new Drawable[]{ normal, new ClipDrawable(normal, Gravity.LEFT, ClipDrawable.HORIZONTAL), new ClipDrawable(select, Gravity.LEFT, ClipDrawable.HORIZONTAL)});
	    // The indices 0, 1 and 2 match the array order above, and a progress-style view finds its
	    // layers by these ids.
	    drawable.setId(0, android.R.id.background);//background
	    drawable.setId(1, android.R.id.secondaryProgress);//secondary progress
	    drawable.setId(2, android.R.id.progress);//progress
	    return drawable;
	}
	
	public static StateListDrawable getDetailButtonSelector() {
		StateListDrawable drawable= new StateListDrawable();

		 Drawable normal = new ColorDrawable(Color.parseColor("#FF1d8522") );  //Green
		 Drawable press = new ColorDrawable(Color.parseColor("#FF768b24") );
		 Drawable focus = new ColorDrawable(Color.parseColor("#FF768b24") );
		 Drawable window_focused = new ColorDrawable(Color.parseColor("#FFF0E68C") );  
	    // Entries are checked top to bottom. An enabled, pressed view shows press; an enabled,
	    // focused view shows focus; and any other enabled view stops at the normal entry. The
	    // focused and window-focused entries below are therefore reached only by views that are
	    // not enabled.
	    drawable.addState(new int[]{ android.R.attr.state_pressed, android.R.attr.state_enabled}, press);  
	    drawable.addState(new int[]{ android.R.attr.state_enabled, android.R.attr.state_focused}, focus);  
	    drawable.addState(new int[]{ android.R.attr.state_enabled}, normal);  
	    drawable.addState(new int[]{ android.R.attr.state_focused}, focus);  
	    // A disabled, unfocused view whose window has focus gets the khaki color; anything that
	    // matches nothing above falls to normal.
	    drawable.addState(new int[]{ android.R.attr.state_window_focused}, window_focused);  
	    drawable.addState(new int[]{   }, normal);
	    return drawable;
	}
	
	public static StateListDrawable getSelectorColor(Context context) {
		StateListDrawable drawable= new StateListDrawable();
		// The unselected state shows light gray, and selected or pressed shows white; the empty
		// state set is again registered last as the catch-all.
		ColorDrawable color = new ColorDrawable(Color.parseColor("#F2F2F2"));
		ColorDrawable color2 = new ColorDrawable(Color.parseColor("#FFFFFF"));
	    drawable.addState(new int[]{ android.R.attr.state_selected}, color2);//select
	    drawable.addState(new int[]{ android.R.attr.state_pressed}, color2);//press
	    drawable.addState(new int[]{ }, color);//normal
		return drawable;
	}
}
