package s.b.c.w;

/**
 * Told the outcome of AdManager.getAdSetting, on the UI thread.
 */
public interface IGetAdSettingNotifier {
	void getAdSettingSuccess();
	void getAdSettingFailed();
}
