package android.framework;

import static org.junit.Assert.*;

import android.framework.file.FdFactory;
import android.framework.file.FdProgressListener;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class FdFactoryTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	static final byte[] DATA = new byte[300000];
	static final AtomicInteger ranges = new AtomicInteger();
	static HttpServer server;
	static String base;

	/** Serves DATA with byte ranges; "slow" paths in 1000-byte steps 50 ms apart; "missing" paths 404. */
	@BeforeClass public static void serve() throws Exception {
		new Random(7).nextBytes(DATA);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ex -> {
			String p = ex.getRequestURI().getPath(), r = ex.getRequestHeaders().getFirst("Range");
			if (p.contains("missing")) { ex.sendResponseHeaders(404, -1); ex.close(); return; }
			int from = 0, to = DATA.length - 1;
			if (r != null) {
				ranges.incrementAndGet();
				String[] a = r.substring(6).split("-");
				from = Integer.parseInt(a[0]);
				to = Integer.parseInt(a[1]);
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + DATA.length);
			}
			ex.sendResponseHeaders(r != null ? 206 : 200, to - from + 1);
			try (OutputStream o = ex.getResponseBody()) {
				for (int i = from; i <= to; i += 1000) {
					o.write(DATA, i, Math.min(1000, to + 1 - i));
					if (p.contains("slow")) Thread.sleep(50);
				}
			} catch (Exception e) {
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/apk/";
	}

	@AfterClass public static void stop() {
		server.stop(0);
	}

	static class Rec implements FdProgressListener {
		final CountDownLatch progress = new CountDownLatch(1), end = new CountDownLatch(1);
		volatile int down = -1, total = -1, code, cancels;
		volatile String file;
		volatile boolean error;

		public void onProgressChange(int id, int d, int t, String f, String ad) {
			down = d; total = t; file = f;
			progress.countDown();
			if (d == t) end.countDown();
		}

		public void onCancel(int id, int d, int t, String f, String ad) {
			cancels++;
			end.countDown();
		}

		public void onError(int id, int d, int t, String f, String ad, int c) {
			error = true; code = c;
			end.countDown();
		}
	}

	@Test public void rangedDownloadArrivesWholeAndLastReportIsComplete() throws Exception {
		ranges.set(0);
		Rec rec = new Rec();
		FdFactory.getInstance(base + "app.apk", tmp.getRoot().getPath(), 5, rec, "1", 1).startDownTask();
		assertTrue(rec.end.await(20, TimeUnit.SECONDS));
		Thread.sleep(300); // nothing may follow the complete report
		assertEquals(DATA.length, rec.down);
		assertEquals(DATA.length, rec.total);
		assertEquals(new File(tmp.getRoot(), "app.apk").getAbsolutePath(), rec.file);
		assertArrayEquals(DATA, Files.readAllBytes(new File(rec.file).toPath()));
		assertEquals(6, ranges.get()); // the probe and five parts
		FdFactory.remove(1);
	}

	@Test public void removeCancelsAndForgets() throws Exception {
		Rec rec = new Rec();
		FdFactory f = FdFactory.getInstance(base + "slow.apk", tmp.getRoot().getPath(), 5, rec, "2", 2);
		assertSame(f, FdFactory.getInstance(base + "other.apk", "x", 5, new Rec(), "2", 2));
		f.startDownTask();
		assertTrue(rec.progress.await(10, TimeUnit.SECONDS));
		FdFactory.remove(2);
		assertTrue(rec.end.await(10, TimeUnit.SECONDS));
		assertEquals(1, rec.cancels);
		assertTrue(rec.down < DATA.length);
		assertNotSame(f, FdFactory.getInstance(base + "slow.apk", "x", 5, rec, "2", 2));
		FdFactory.remove(2);
	}

	@Test public void failuresReportOnError() throws Exception {
		Rec missing = new Rec(), refused = new Rec();
		FdFactory.getInstance(base + "missing.apk", tmp.getRoot().getPath(), 5, missing, "3", 3).startDownTask();
		FdFactory.getInstance("http://127.0.0.1:1/a.apk", tmp.getRoot().getPath(), 5, refused, "4", 4).startDownTask();
		assertTrue(missing.end.await(10, TimeUnit.SECONDS) && refused.end.await(10, TimeUnit.SECONDS));
		assertTrue(missing.error && refused.error);
		assertEquals(404, missing.code);
		assertEquals(-1, refused.code);
		FdFactory.remove(3);
		FdFactory.remove(4);
	}
}
