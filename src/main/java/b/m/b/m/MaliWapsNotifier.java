package b.m.b.m;

/**
 * Results of the ad server's point calls.
 */
public interface MaliWapsNotifier {
	void getAdPointsSuccess(int points);
	void getAdPointsFailed(String reason);
	void spendAdPointsSuccess(int spendpoint, int points);
	void spendAdPointsFailed(String reason);
}
