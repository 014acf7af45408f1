/*
 * A serializable record of one offer, filled field by field by MaliWapsConfig from either the
 * server's JSON or the SDK's AdInfo. Only localApkFileName can be set from outside this package.
 */
package b.m.b.m;

import java.io.Serializable;

public class OfferAd implements Serializable {
	/**
	 * Kept fixed so serialized instances still deserialize after compatible field changes;
	 * changing it makes stored copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Fields are package-private so getOfferAdList in this package fills them directly; outside
	 * code reads them through the getters.
	 */
	String adId;
	/**
	 * 100 for the ad server's own offers and 1 for the offer SDK's, as set in
	 * MaliWapsConfig.getOfferAdList.
	 */
	int adType;
	String title;
	String packageName;
	String action;
	int score;
	String baseUrl;
	String iconFileName;
	/**
	 * For SDK offers, the image URLs joined by commas.
	 */
	String imageFileNames;
	String apkFileName;
	int apkFileSize;
	String apkVersion;
	int autoOpen;
	String description;
	String introduce;
	private String localApkFileName;

	public String getAdId() {
		return adId;
	}
	public int getAdType() {
		return adType;
	}
	public String getTitle() {
		return title;
	}
	public String getPackageName() {
		return packageName;
	}
	public String getAction() {
		return action;
	}
	public int getScore() {
		return score;
	}
	public String getBaseUrl() {
		return baseUrl;
	}
	public String getIconFileName() {
		return iconFileName;
	}
	public String getImageFileNames() {
		return imageFileNames;
	}
	public String getApkFileName() {
		return apkFileName;
	}
	public int getApkFileSize() {
		return apkFileSize;
	}
	public String getApkVersion() {
		return apkVersion;
	}
	public int getAutoOpen() {
		return autoOpen;
	}
	public String getDescription() {
		return description;
	}
	public String getIntroduce() {
		return introduce;
	}
	public String getLocalApkFileName() {
		return localApkFileName;
	}
	public void setLocalApkFileName(String localApkFileName) {
		this.localApkFileName = localApkFileName;
	}
}
