package android.framework.file;

/** Reports of an {@link FdFactory} download, called from its download thread. */
public interface FdProgressListener {

	/** Bytes so far (reported while the total is known); the last report has downSize == totalSize. */
	void onProgressChange(int fdsId, int downSize, int totalSize, String fileName, String adId);

	void onCancel(int fdsId, int downSize, int totalSize, String fileName, String adId);

	/** errorCode: the HTTP status of a failed answer, else -1. */
	void onError(int fdsId, int downSize, int totalSize, String fileName, String adId, int errorCode);
}
