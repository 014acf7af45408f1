/*
 * Drives the app's VIP unlock flow end to end under Robolectric. Each test starts a fresh
 * AdServer, which the app reaches through the proxy properties, and resets the static state that
 * the assertions read. Helpers seed the server balance and wait until the app has collected it,
 * open rows of the need-score dialog, and judge an unlock by whether a per-level properties file
 * exists. The tests then check spent points, toasts, started activities and logged requests, the
 * install service's auto-open bookkeeping, and the parsing of ad id codes.
 */
package s.b.c.w;

import static org.junit.Assert.*;
import static b.m.b.m.OfferWallTest.find;
import static b.m.b.m.OfferWallTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.framework.singleinstance.AbstractContainerActivity;
import android.framework.util.AndroidUtil;
import android.framework.util.DateUtil;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import b.m.b.m.ConfigUtil;
import b.m.b.m.d.e.TbAdInstall;
import b.m.b.m.d.s.TbAdInstallService;
import cn.onqus.bdcfjh21486.activitybaidu.R;
import com.garnetec.main.MainActivity;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import s.b.c.w.c.ServerConfig;
import s.b.c.w.w.IOfferFactory;
import s.b.c.w.w.ScoreConfig;
import s.b.c.w.w.b.AdIdCode;
import s.b.c.w.w.b.AdIdCodeUtil;
import s.b.c.w.w.c.ApkConfig;

/** Start, points, VIP unlocks, the need-score dialog and the install service through the app's own joins, with the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VipFlowTest {
	private AdServer server;
	private Application app;
	private String imei;

	@Before
	public void setUp() throws Exception {
		server = AdServer.start();
		app = RuntimeEnvironment.getApplication();
		imei = AndroidUtil.getIMEI(app);
		// These are reset so no wait or helper can pass on a value left by an earlier test:
		// collected waits for isActiveOpen to become 1, and row reads scoreNeedDialog.
		ServerConfig.isActiveOpen = 0;
		ScoreConfig.localTotalScore = 0;
		IOfferFactory.closeAll(app);
		SpendScoreUtil.scoreNeedDialog = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private boolean asked(String path) {
		// Matches by prefix on the logged path plus decoded query, so
		// "/android/adActiveApk.do?packageName=x." matches any package name that starts with x.
		return server.requests().stream().anyMatch(r -> r.startsWith(path));
	}

	/** Starts MainActivity with that balance on the server and waits until it is collected. */
	private MainActivity collected(int points) throws Exception {
		server.setBalance(imei, points);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// added(imei) is the sum the app reported to addAppOfferScore; with points 0 it already
		// matches, so only isActiveOpen gates the wait.
		waitFor(() -> ServerConfig.isActiveOpen == 1 && server.added(imei) == points);
		return a;
	}

	private int savedTotal() {
		ScoreConfig.init(app);
		return ScoreConfig.getTotalScore();
	}

	/** Row n's button of the open need-score dialog. */
	private View row(int n) {
		// The need-score dialog must be open; while scoreNeedDialog is null this throws.
		ListView lv = find(SpendScoreUtil.scoreNeedDialog.getWindow().getDecorView(), v -> v instanceof ListView);
		// Builds row n through the adapter with no view to reuse and returns the row's first
		// child, whose click the tests fire.
		return ((ViewGroup) lv.getAdapter().getView(n, null, lv)).getChildAt(0);
	}

	private boolean unlocked(String name) {
		return new File(ConfigUtil.getAbPackageNamePropertiesFileName(app, app.getPackageName(), name)).exists();
	}

	@Test
	public void startCollectsTheServerBalance() throws Exception {
		MainActivity a = collected(30);
		Menu menu = new PopupMenu(a, a.findViewById(R.id.action_run)).getMenu();
		// onCreateOptionsMenu must return true and add exactly one item.
		assertTrue(a.onCreateOptionsMenu(menu) && menu.size() == 1);
		assertTrue(asked("/android/mali/getAdSetting.do"));
		// The 30 points move from server to app: the saved total becomes 30 and the server balance
		// 0.
		assertEquals(30, savedTotal());
		assertEquals(0, server.balance(imei));
	}

	@Test
	public void vip20SpendsFromTheSavedTotal() throws Exception {
		MainActivity a = collected(30);
		a.findViewById(R.id.action_environment).performClick();
		View spend = row(0);
		spend.performClick();
		assertTrue(unlocked("20.data"));
		// 30 minus the 20 spent leaves 10.
		assertEquals(10, savedTotal());
		assertEquals("20金币消费成功，感谢您的支持！", ShadowToast.getTextOfLatestToast());
		spend.performClick(); // the open dialog now knows the lower total
		// The total stays at 10, so the second click does not take another 20.
		assertEquals(10, savedTotal());
		a.findViewById(R.id.action_environment).performClick();
		// With 20.data present, the same button now gives the already-granted toast.
		assertEquals("已经获取了20积分权限", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vip100ShortfallLeavesItLocked() throws Exception {
		MainActivity a = collected(30);
		a.findViewById(R.id.action_next).performClick();
		row(0).performClick();
		// The toast names the shortfall, 100 - 30 = 70; nothing is spent and nothing is unlocked.
		assertEquals("当前金币30，不够100请再获取70金币！", ShadowToast.getTextOfLatestToast());
		assertFalse(unlocked("100.data"));
		assertEquals(30, savedTotal());
	}

	@Test
	public void offlineShowsAnAlert() throws Exception {
		// getActiveNetworkInfo now returns null, so to the app the device has no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.style.AppTheme).performClick();
		assertEquals("请检查网络是否正常？联网获取数据之后才能离线使用.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No need-score dialog opens and level 1 stays locked.
		assertNull(SpendScoreUtil.scoreNeedDialog);
		assertFalse(unlocked("1.data"));
	}

	@Test
	public void settingOffUnlocks() throws Exception {
		server.setActiveOpen(0);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// collected cannot be used here because it waits for isActiveOpen to become 1; waiting for
		// the setting request is enough.
		waitFor(() -> asked("/android/mali/getAdSetting.do"));
		a.findViewById(R.id.action_settings).performClick();
		// With offers off, action_settings grants level 5 at once, with no dialog and no score
		// query to the server.
		assertEquals("已经获取了5积分权限", ShadowToast.getTextOfLatestToast());
		assertNull(SpendScoreUtil.scoreNeedDialog);
		assertFalse(asked("/android/mali/getAppOfferScore.do"));
	}

	@Test
	public void freePointsRowAndOfferButtonOpenTheOfferWall() throws Exception {
		MainActivity a = collected(0);
		a.findViewById(R.style.AppTheme).performClick();
		row(1).performClick();
		a.findViewById(R.id.action_run).performClick();
		// getNextStartedActivity removes each intent it returns, so the two rounds check the row's
		// start and then the button's; both must be a ContainerActivity showing OfferListView.
		for (int i = 0; i < 2; i++) {
			Intent in = shadowOf(a).getNextStartedActivity();
			assertEquals("com.garnetec.main.ContainerActivity", in.getComponent().getClassName());
			assertEquals("b.m.b.m.OfferListView", in.getStringExtra(AbstractContainerActivity.VIEW_CLASS));
		}
	}

	@Test
	public void installServiceOpensAutoOpenAppsOnceADay() throws Exception {
		String own = app.getPackageName(), today = DateUtil.getToday();
		TbAdInstallService s = new TbAdInstallService(app, ConfigUtil.getAbAdDbFileName(app));
		// Seeds three records, each with auto-open on: the app's own package, installed and never
		// opened; one already opened today; and one not installed. Only the first is expected to
		// be reported and opened.
		s.save(install(own, 1, null));
		s.save(install("x.opened.today", 1, today));
		s.save(install("x.not.installed", 0, null));
		s.closeDb();
		AdManager.showInstallService(Robolectric.buildActivity(MainActivity.class).get(), false);
		waitFor(() -> asked("/android/adActiveApk.do?packageName=" + own));
		waitFor(() -> {
			// Each poll opens its own service on the ad database and closes it again.
			TbAdInstallService t = new TbAdInstallService(app, ConfigUtil.getAbAdDbFileName(app));
			TbAdInstall r = t.findByPackageName(own);
			t.closeDb();
			// The open must be counted once and stamped today; only the first ten characters of
			// the two times are compared.
			return r.getOpenTimes() == 1 && today.substring(0, 10).equals(r.getLastOpenTime().substring(0, 10));
		});
		// The prefix x. covers both other packages, so this proves neither was reported.
		assertFalse(asked("/android/adActiveApk.do?packageName=x."));
	}

	private static TbAdInstall install(String pkg, int installed, String lastOpen) {
		TbAdInstall t = new TbAdInstall();
		t.setName(pkg);
		t.setPackageName(pkg);
		t.setHaveInstalled(installed);
		t.setNeedAutoOpen(1);
		t.setLastOpenTime(lastOpen);
		return t;
	}

	/**
	 * set writes ApkConfig's static offerAdIds, which getOfferAdIds and ServerConfig.getAdIdCodes
	 * read in this test.
	 */
	static class Config extends ApkConfig {
		static void set(String ids) {
			offerAdIds = ids;
		}
	}

	@Test
	public void adIdCodeRules() {
		// Surrounding spaces are accepted; the text inside the brackets splits at the semicolon
		// into a numeric id and a code.
		AdIdCode c = AdIdCodeUtil.getAdIdCodeSingle(" (8;id-token) ");
		assertEquals(8, c.getAdId());
		assertEquals("id-token", c.getAdCode());
		// Each of these must be rejected: null, empty, no brackets, empty code, non-numeric id,
		// and no semicolon.
		for (String bad : new String[] { null, "", "8;x", "(8;)", "(x;y)", "(8 x)" }) {
			assertNull(bad, AdIdCodeUtil.getAdIdCodeSingle(bad));
		}
		String old = ApkConfig.getOfferAdIds();
		// The group with id x is dropped and the rest are kept, whether written back to back or
		// after a comma, giving 1/a and 2/c.
		Config.set("(1;a)(x;b),(2;c)");
		try {
			List<AdIdCode> l = ServerConfig.getAdIdCodes(app);
			assertEquals(2, l.size());
			assertEquals("1a2c", "" + l.get(0).getAdId() + l.get(0).getAdCode() + l.get(1).getAdId() + l.get(1).getAdCode());
			Config.set("");
			assertTrue(ServerConfig.getAdIdCodes(app).isEmpty());
		} finally {
			// Restores the old ids so later tests see ApkConfig unchanged.
			Config.set(old);
		}
	}
}
