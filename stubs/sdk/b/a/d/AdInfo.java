// Stand-in for AdInfo of the third-party offer SDK (an ad service not available here): one offer
// as read from adinfos.json by AppConnect. Only the getters that the app calls.
package b.a.d;

public class AdInfo {
	String adId, adName, action, adPackage, adText, version, iconUrl;
	int adPoints, filesize;
	String[] imageUrls;

	public String getAdId() { return adId; }
	public String getAdName() { return adName; }
	public String getAction() { return action; }
	public int getAdPoints() { return adPoints; }
	public String getAdPackage() { return adPackage; }
	public String getAdText() { return adText; }
	public String getVersion() { return version; }
	/** Size of the offer's apk in bytes. */
	public int getFilesize() { return filesize; }
	/** Absolute URL. */
	public String getIconUrl() { return iconUrl; }
	/** Absolute URLs. */
	public String[] getImageUrls() { return imageUrls; }
}
