package android.framework.singleinstance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hosts the {@link BaseLinearLayout} class named by the string extra {@link #VIEW_CLASS} of its
 * Intent, else {@link #getMainView()}, built through its (Activity, Intent) constructor.
 */
public abstract class AbstractContainerActivity extends Activity {
	/** String extra: the class name of the view to host. */
	public static final String VIEW_CLASS = "viewClass";
	private BaseLinearLayout view;

	public abstract Class<?> getMainView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String name = intent.getStringExtra(VIEW_CLASS);
		try {
			Class<?> c = name != null ? Class.forName(name, true, getClassLoader()) : getMainView();
			view = c.asSubclass(BaseLinearLayout.class).getConstructor(Activity.class, Intent.class)
					.newInstance(this, intent);
		} catch (Exception e) {
			throw new IllegalStateException("no view to host: " + name, e);
		}
		setContentView(view);
		view.onCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
	}

	@Override
	protected void onDestroy() {
		view.onDestroy();
		super.onDestroy();
	}
}
