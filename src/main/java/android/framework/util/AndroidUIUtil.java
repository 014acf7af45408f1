/*
 * Small UI helpers: a toast that may be requested from any thread, and an alert dialog with
 * optional buttons.
 */
package android.framework.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AndroidUIUtil {

	/** A short toast at that gravity and offset, shown on the UI thread. */
	public static void toastShort(final Context context, final String text, final int gravity, final int x,
			final int y) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
				toast.setGravity(gravity, x, y);
				toast.show();
			}
		};
		// A toast needs a thread with a Looper. On the main thread it is shown at once; from any
		// other thread it is posted to the main looper and created there.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	/** An alert with the buttons whose texts are not null. */
	public static void openAlertDialog(Activity activity, String title, String message, String positive,
			DialogInterface.OnClickListener positiveListener, String negative,
			DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
		if (positive != null) {
			builder.setPositiveButton(positive, positiveListener);
		}
		if (negative != null) {
			builder.setNegativeButton(negative, negativeListener);
		}
		// Must be called on the activity's UI thread. A button given a null listener is still
		// added and just dismisses the dialog when tapped.
		builder.show();
	}
}
