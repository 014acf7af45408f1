package s.b.c.w.w.b;

/**
 * An offer channel: the ad sdk id and its code (app key).
 */
public class AdIdCode {
	private int adId;
	private String adCode;

	public int getAdId() {
		return adId;
	}
	public void setAdId(int adId) {
		this.adId = adId;
	}
	public String getAdCode() {
		return adCode;
	}
	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}
}
