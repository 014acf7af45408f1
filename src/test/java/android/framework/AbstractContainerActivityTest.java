package android.framework;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.framework.singleinstance.AbstractContainerActivity;
import android.framework.singleinstance.BaseLinearLayout;
import android.view.ViewGroup;
import com.garnetec.main.ContainerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AbstractContainerActivityTest {
	public static class Hosted extends BaseLinearLayout {
		String calls = "";

		public Hosted(Activity a, Intent i) {
			super(a, i);
			calls = i.getStringExtra("x");
		}

		@Override public void onCreate() { calls += "c"; }
		@Override public void onResume() { calls += "r"; }
		@Override public void onDestroy() { calls += "d"; }
	}

	@Test public void buildsTheViewClassItsIntentNamesAndHandsOnTheLifecycle() {
		Intent intent = new Intent().putExtra(AbstractContainerActivity.VIEW_CLASS, Hosted.class.getName()).putExtra("x", "i");
		ActivityController<ContainerActivity> c = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
		Hosted v = (Hosted) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
		assertSame(c.get(), v.getActivity());
		c.destroy();
		assertEquals("icrd", v.calls);
	}
}
