package s.b.c.w.w;

import android.app.Activity;
import android.content.Context;

public interface IOffer {
	int getAdId();
	void showOffers(Activity activity);
	void getPoints(Context context, IONotifier iONotifier);
	void spendPoints(Context context, int point, IONotifier iONotifier);
	void destroy(Context context);
}
