package android.framework.singleinstance;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

/** A view hosted by {@link AbstractContainerActivity}, which hands it the activity's lifecycle. */
public class BaseLinearLayout extends LinearLayout {
	private final Activity activity;

	public BaseLinearLayout(Activity activity, Intent intent) {
		super(activity);
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
