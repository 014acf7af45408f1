// Stand-in for AppConnect of the third-party offer SDK (an ad service not available here). Its
// offers come from the data file adinfos.json beside it; downloadAd only records the request.
// Written from the app's calls, with only the members they use.
package b.a.d;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppConnect {
	/** Ad ids passed to downloadAd, in order (read by tests). */
	public static final List<String> downloadRequests = Collections.synchronizedList(new ArrayList<String>());

	private static AppConnect instance;
	private final List<AdInfo> adInfos = new ArrayList<AdInfo>();

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	private AppConnect() {
		try (InputStream in = AppConnect.class.getResourceAsStream("adinfos.json")) {
			if (in == null) {
				throw new IllegalStateException("adinfos.json is not on the class path");
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			JSONArray array = new JSONArray(out.toString("UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				AdInfo a = new AdInfo();
				a.adId = o.getString("adId");
				a.adName = o.getString("adName");
				a.action = o.getString("action");
				a.adPoints = o.getInt("adPoints");
				a.adPackage = o.getString("adPackage");
				a.adText = o.getString("adText");
				a.version = o.getString("version");
				a.filesize = o.getInt("filesize");
				a.iconUrl = o.getString("iconUrl");
				JSONArray images = o.getJSONArray("imageUrls");
				a.imageUrls = new String[images.length()];
				for (int j = 0; j < a.imageUrls.length; j++) {
					a.imageUrls[j] = images.getString(j);
				}
				adInfos.add(a);
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("adinfos.json unreadable", e);
		}
	}

	/** The offers of the data file (a new list each call). */
	public List<AdInfo> getAdInfoList() {
		return new ArrayList<AdInfo>(adInfos);
	}

	/** Records the request; the stand-in downloads nothing. */
	public void downloadAd(Context context, String adId) {
		downloadRequests.add(adId);
	}
}
