package s.b.c.w.w;

/**
 * Results of an offer's point calls, each tagged with the offer's ad id.
 */
public interface IONotifier {
	void getAdPointsSuccess(int adId, int total_points);
	void getAdPointsFailed(int adId, String reason);
	void spendAdPointsSuccess(int adId, int spendScore, String extra);
	void spendAdPointsFailed(int adId, String msg);
}
