package b.m.b.m;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.framework.singleinstance.AbstractContainerActivity;
import android.framework.util.AndroidUtil;
import android.framework.util.DateUtil;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import b.a.d.AppConnect;
import b.m.b.m.d.e.TbAdInstall;
import b.m.b.m.d.s.TbAdInstallService;
import com.garnetec.main.ContainerActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The offer wall, own and SDK offers, the detail; with the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
	private AdServer server;
	private Application app;
	private ContainerActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = AdServer.start();
		app = RuntimeEnvironment.getApplication();
		MaliWapsConfig.totalScore = 0;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void openWall() {
		Intent intent = new Intent().putExtra(AbstractContainerActivity.VIEW_CLASS, OfferListView.class.getName());
		activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		list = find(activity.getWindow().getDecorView(), v -> v instanceof ListView);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View v, Predicate<View> p) {
		if (p.test(v)) return (T) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), p);
			if (t != null) return t;
		}
		return null;
	}

	public static void waitFor(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 300 && !c.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(c.call());
	}

	private TbAdInstall record(String packageName) {
		TbAdInstallService s = new TbAdInstallService(app, ConfigUtil.getAbAdDbFileName(app));
		TbAdInstall t = s.findByPackageName(packageName);
		assertEquals(1, s.findAll().size());
		s.closeDb();
		return t;
	}

	private void installedLongAgo(String packageName) {
		TbAdInstallService s = new TbAdInstallService(app, ConfigUtil.getAbAdDbFileName(app));
		TbAdInstall t = s.findByPackageName(packageName);
		t.setInstallTime("2000-01-01 00:00:00");
		s.merge(t);
		s.closeDb();
	}

	private void installed(String packageName) {
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void wallListsOwnThenSdkOffersAndRowOpensDetail() throws Exception {
		openWall();
		assertEquals(4, list.getAdapter().getCount());
		OfferAd own = (OfferAd) list.getAdapter().getItem(0);
		assertEquals("1001", own.getAdId());
		assertEquals(100, own.getAdType());
		assertEquals(1, ((OfferAd) list.getAdapter().getItem(3)).getAdType());
		waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("/android/appOfferOpenOfferTip.do")));
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof OfferDetailDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void ownOfferDownloadsInstallsOpensAndRewardsWithin30Minutes() throws Exception {
		String pkg = "com.example.selfoffer1";
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		openWall();
		OfferAd ad = (OfferAd) list.getAdapter().getItem(0);
		Button button = find(list.getAdapter().getView(0, null, list), v -> v instanceof Button);
		button.performClick();
		waitFor(() -> "下载完成".equals(button.getText().toString()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(ad.getApkFileSize(), new File(install.getData().getPath()).length());
		assertEquals(0, record(pkg).getHaveInstalled());
		final int[] refreshes = { 0 };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshes[0]++;
			}
		});
		installed(pkg);
		assertEquals(2, refreshes[0]);
		assertEquals(pkg, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
		TbAdInstall t = record(pkg);
		assertEquals(1, t.getHaveInstalled());
		assertEquals(1, t.getOpenTimes());
		assertTrue(DateUtil.isDateNowInMinutes(t.getInstallTime(), 30));
		assertEquals(20, MaliWapsConfig.totalScore);
		MaliWapsConfig.init(app);
		assertEquals(20, MaliWapsConfig.totalScore);
		waitFor(() -> server.added(AndroidUtil.getIMEI(app)) == 20);
		installedLongAgo(pkg); // installed again later: no second reward
		installed(pkg);
		assertEquals(20, MaliWapsConfig.totalScore);
		shadowOf(app.getPackageManager()).clearIntentFilterForActivity(main); // no launch intent: no crash
		installed(pkg);
	}

	@Test
	public void failedDownloadShowsTheErrorLabel() throws Exception {
		openWall();
		((OfferAd) list.getAdapter().getItem(0)).apkFileName = "missing.apk";
		View row = list.getAdapter().getView(0, null, list);
		Button button = find(row, v -> v instanceof Button);
		button.performClick();
		Button other = find(list.getAdapter().getView(1, row, list), v -> v instanceof Button);
		assertEquals("免费下载", other.getText().toString());
		waitFor(() -> "出错了 取消".equals(button.getText().toString()));
		button.performClick();
		assertEquals("免费下载", button.getText().toString());
	}

	@Test
	public void sdkOfferRecordSavedThenMergedAndRewarded() throws Exception {
		openWall();
		OfferAd ad = (OfferAd) list.getAdapter().getItem(2);
		assertEquals(1, ad.getAdType());
		Button button = find(list.getAdapter().getView(2, null, list), v -> v instanceof Button);
		button.performClick();
		button.performClick();
		assertTrue(AppConnect.downloadRequests.contains(ad.getAdId()));
		TbAdInstall saved = record(ad.getPackageName());
		assertEquals(0, saved.getHaveInstalled());
		installed(ad.getPackageName());
		TbAdInstall merged = record(ad.getPackageName());
		assertEquals(saved.getId(), merged.getId());
		assertEquals(1, merged.getHaveInstalled());
		assertEquals(ad.getScore(), MaliWapsConfig.totalScore);
		waitFor(() -> server.added(AndroidUtil.getIMEI(app)) == ad.getScore());
		installedLongAgo(ad.getPackageName()); // installed again later: no second reward
		button.performClick();
		installed(ad.getPackageName());
		assertEquals(ad.getScore(), MaliWapsConfig.totalScore);
		OfferAd other = (OfferAd) list.getAdapter().getItem(3);
		list.performItemClick(null, 3, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Button download = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof Button);
		download.performClick();
		download.performClick();
		installed(other.getPackageName());
		assertEquals(ad.getScore() + other.getScore(), MaliWapsConfig.totalScore);
		installedLongAgo(other.getPackageName());
		download.performClick();
		installed(other.getPackageName());
		assertEquals(ad.getScore() + other.getScore(), MaliWapsConfig.totalScore);
	}

	@Test
	public void detailShowsOfferLoadsScreenshotsAndCloses() throws Exception {
		openWall();
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		View root = d.getWindow().getDecorView();
		assertNotNull(find(root, v -> v instanceof TextView && "Example Weather".equals(((TextView) v).getText().toString())));
		waitFor(() -> server.requests().contains("/upload/adapk/1001/shot2.png"));
		ImageView close = find(root, v -> v instanceof ImageView && v.hasOnClickListeners());
		close.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
	}

	@Test
	@Config(qualifiers = "ldpi")
	public void sizesFollowAFractionalDensity() {
		openWall();
		assertEquals(45, find(activity.findViewById(android.R.id.content), v -> v instanceof RelativeLayout).getLayoutParams().height);
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(38, find(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), v -> v instanceof RelativeLayout).getLayoutParams().height);
	}

	@Test
	public void randomUrlIsAWebPage() throws Exception {
		server.stop();
		File files = Files.createTempDirectory("files").toFile();
		Files.write(new File(files, "urls.data").toPath(), "[{\"url\":\"tel:10086\"}]".getBytes());
		System.setProperty("adserver.files", files.getPath());
		server = AdServer.start();
		System.clearProperty("adserver.files");
		assertTrue(OpenActivityUtil.getRandomUrl(app).startsWith("http://"));
	}

	@Test
	public void offerListKeepsSdkOffersWhenServerFails() {
		System.setProperty("http.proxyPort", "1");
		MaliWapsConfig.init(app);
		List<OfferAd> ads = MaliWapsConfig.getOfferAdList(app);
		assertEquals(2, ads.size());
		assertEquals(1, ads.get(0).getAdType());
	}

	@Test
	public void assetsLoadNinePatchesAndBitmaps() {
		assertTrue(AssetsDrawableUtil.getDrawableFromAssetsFile(app, "offerdetail_download_normal.9.png") instanceof NinePatchDrawable);
		assertTrue(AssetsDrawableUtil.getDrawableFromAssetsFile(app, "go_back_normal.png") instanceof BitmapDrawable);
		assertNull(AssetsDrawableUtil.getDrawableFromAssetsFile(app, "missing.png"));
		Drawable rating = DrawableUtil.getDetailRatingSelector(app, "offerdetail_rating_select.png", "offerdetail_rating_select.png");
		assertTrue(rating instanceof LayerDrawable && ((LayerDrawable) rating).findDrawableByLayerId(android.R.id.progress) != null);
	}
}
