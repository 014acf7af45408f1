package s.b.c.w.w;

import android.content.Context;

/**
 * The locally saved point total, which VIP spends draw on.
 */
public class ScoreConfig {
	private static final String PREFS = "score_config";
	private static final String KEY = "localTotalScore";

	public static int localTotalScore = 0;

	public static void init(Context context) {
		localTotalScore = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, 0);
	}

	public static void save(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, localTotalScore).commit();
	}

	public static int getTotalScore() {
		return localTotalScore;
	}
}
